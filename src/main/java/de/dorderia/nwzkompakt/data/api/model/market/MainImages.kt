package de.dorderia.nwzkompakt.data.api.model.market

/**
 * The ad's main photo: the URL an upload answered, or null without photos.
 */
data class MainImages(val url: String?)
