/*
 * Form fields of an order; price and zip are plain text, and images lists the uploaded photos.
 */
package de.dorderia.nwzkompakt.data.api.model.market

data class StructuralData(
        val address: String,
        val message: String,
        val mail: String,
        val price: String,
        val priceOption: String,
        val title: String,
        val zip: String,
        val images: structuralImages)
