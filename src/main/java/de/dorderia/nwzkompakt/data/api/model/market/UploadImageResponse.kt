package de.dorderia.nwzkompakt.data.api.model.market

/**
 * On success, url is where the uploaded photo can be fetched.
 */
data class UploadImageResponse(val success: Boolean = false, val url: String? = null)
