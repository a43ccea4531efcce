package de.dorderia.nwzkompakt.data.api.model.market

/**
 * One photo to upload: img is the Base64 text of a JPEG.
 */
data class UploadImageBody(val secret: String, val img: String)
