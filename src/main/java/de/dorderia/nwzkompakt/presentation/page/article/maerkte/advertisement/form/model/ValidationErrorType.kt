/*
 * Each subtype names one form field and carries its message; being data classes, two errors are
 * equal when both type and message match.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model

/**
 * One invalid field of the form, with the message shown at that field.
 */
sealed class ValidationErrorType {
    /**
     * Abstract, so any error's text can be shown without matching on its subtype.
     */
    abstract val message: String

    data class TitleValidationError(override val message: String) : ValidationErrorType()

    data class DescriptionValidationError(override val message: String) : ValidationErrorType()

    data class EmailValidationError(override val message: String) : ValidationErrorType()

    data class AddressValidationError(override val message: String) : ValidationErrorType()

    data class PriceValidationError(override val message: String) : ValidationErrorType()

    /**
     * The two spinner errors mark one spinner each, apart from CategoryValidationError below.
     */
    data class CategorySpinnerError(override val message: String) : ValidationErrorType()

    data class SubCategorySpinnerError(override val message: String) : ValidationErrorType()

    /**
     * No sub-category was chosen, so the ad has no category.
     */
    data class CategoryValidationError(override val message: String) : ValidationErrorType()
}
