/*
 * Events of the preview screen: ViewCreated brings in the form's values once, and the others are
 * single actions. Unlike the form's NavigateToPreview, price here is not nullable.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview.model

/**
 * User input on the preview screen, sent by AdvertisementPreviewFragment to its presenter.
 */
sealed class AdvertisementPreviewEvent {
    /**
     * The form's values, as handed over in the fragment's arguments.
     */
    data class ViewCreated(
        val title: String,
        val description: String,
        val email: String,
        val addressPLZ: String,
        val addressOrt: String,
        val parentCategory: String,
        val category: String,
        val categoryId: String,
        val price: String,
        val priceType: String,
        val images: List<String>,
        val isPrintEnabled: Boolean
    ) : AdvertisementPreviewEvent()

    /**
     * direction is View.FOCUS_LEFT or View.FOCUS_RIGHT.
     */
    data class PhotoPreviewArrowScroll(val direction: Int) : AdvertisementPreviewEvent()

    /**
     * SubmitClicked and BackClicked are plain classes, so no two instances are ever equal.
     */
    class SubmitClicked : AdvertisementPreviewEvent()

    class BackClicked : AdvertisementPreviewEvent()
}
