/*
 * The form's error display: none, one general message, or a list of field errors. NoError is a
 * single shared object.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model

sealed class ErrorState {
    object NoError : ErrorState()

    /**
     * Shown as a toast.
     */
    data class General(val message: String) : ErrorState()

    /**
     * Each error marks its field.
     */
    data class Validation(val validationErrors: List<ValidationErrorType>) : ErrorState()
}
