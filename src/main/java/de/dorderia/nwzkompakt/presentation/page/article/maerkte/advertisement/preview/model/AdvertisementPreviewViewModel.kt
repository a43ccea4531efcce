package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview.model

/**
 * What the preview shows, and what the order is built from. price carries a decimal comma;
 * category and priceInfo are display texts.
 */
data class AdvertisementPreviewViewModel(
    val title: String,
    val description: String,
    val email: String,
    val addressPLZ: String,
    val addressOrt: String,
    val category: String,
    val categoryId: String,
    val price: String,
    val priceType: String,
    val priceInfo: String,
    val images: List<String>,
    val isPrintEnabled: Boolean
)
