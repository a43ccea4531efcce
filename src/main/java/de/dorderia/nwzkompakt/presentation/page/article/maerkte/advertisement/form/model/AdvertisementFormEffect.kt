/*
 * Effects are acted on once rather than kept as state; the data classes compare by value, while
 * OpenCameraApp, a plain class, is equal only to itself.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model

/**
 * One-off instructions from the form presenter to its view.
 */
sealed class AdvertisementFormEffect {
    /**
     * Presets for the email and the two address fields; each of them may be null.
     */
    data class SetUserPresets(
        val userEmail: String?,
        val userAddressPLZ: String?,
        val userAddressOrt: String?
    ) : AdvertisementFormEffect()

    /**
     * The validated form, handed to the preview screen.
     */
    data class NavigateToPreview(
        val title: String,
        val description: String,
        val email: String,
        val addressPLZ: String,
        val addressOrt: String,
        val parentCategory: String,
        val category: String,
        val categoryId: String,
        val price: String?,
        val priceType: String,
        val images: List<String>,
        val isPrintEnabled: Boolean
    ) : AdvertisementFormEffect()

    /**
     * It has no fields, so a new instance is sent each time.
     */
    class OpenCameraApp : AdvertisementFormEffect()

    data class ShowMessage(val message: String?) : AdvertisementFormEffect()
}
