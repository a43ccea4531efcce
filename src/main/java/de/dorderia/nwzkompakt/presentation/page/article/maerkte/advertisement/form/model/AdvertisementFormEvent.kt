/*
 * Each event is one user action on the form, answered through the view's draw or handleEffect.
 * SubmitClicked carries every field as read, each of them nullable, so validation happens on the
 * receiving side and not in the view.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model

/**
 * User input on the advertisement form, sent by AdvertisementFormFragment to its presenter.
 */
sealed class AdvertisementFormEvent {
    /**
     * Both checkboxes are sent together, so the receiver sees the full pair on every change.
     */
    data class TermsChecked(val dataTermsChecked: Boolean, val generalTermsChecked: Boolean) : AdvertisementFormEvent()

    data class ViewCreated(val isQuotaReached: Boolean) : AdvertisementFormEvent()

    /**
     * The categories are null while their spinner holds no items.
     */
    data class SubmitClicked(
        val title: String?,
        val description: String?,
        val email: String?,
        val addressPLZ: String?,
        val addressOrt: String?,
        val parentCategory: String?,
        val category: String?,
        val price: String?,
        val priceType: String?,
        val isQuotaReached: Boolean
    ) : AdvertisementFormEvent()

    /**
     * A plain class, so no two clicks are ever equal events.
     */
    class AddPhotoClicked : AdvertisementFormEvent()

    /**
     * index counts the categories from 0; -1 is the hint.
     */
    data class CategorySelected(val index: Int) : AdvertisementFormEvent()

    data class PriceTypeSelected(val index: Int) : AdvertisementFormEvent()

    /**
     * Carries the current description length along with the checkbox state, the same count that
     * DescriptionChanged sends.
     */
    data class PrintVersionChecked(val printVersionChecked: Boolean, val descriptionCharCount: Int) : AdvertisementFormEvent()

    data class DescriptionChanged(val descriptionCharCount: Int) : AdvertisementFormEvent()

    data class PhotoMoved(val sourcePosition: Int, val targetPosition: Int) : AdvertisementFormEvent()

    data class PhotoDeleted(val index: Int) : AdvertisementFormEvent()
}
