package de.dorderia.nwzkompakt.data.api.model.market

/**
 * The printed text of the ad.
 */
data class Text(val message: String, val title: String)
