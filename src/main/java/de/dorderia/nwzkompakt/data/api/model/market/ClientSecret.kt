package de.dorderia.nwzkompakt.data.api.model.market

/**
 * The app's credentials for the market API.
 */
data class ClientSecret(val id: String, val secret: String)
