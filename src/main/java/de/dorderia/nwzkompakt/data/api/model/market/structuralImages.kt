package de.dorderia.nwzkompakt.data.api.model.market

/**
 * Up to nine uploaded photo URLs in upload order; unused slots stay null.
 */
data class structuralImages(
        val image0: String? = null,
        val image1: String? = null,
        val image2: String? = null,
        val image3: String? = null,
        val image4: String? = null,
        val image5: String? = null,
        val image6: String? = null,
        val image7: String? = null,
        val image8: String? = null)
