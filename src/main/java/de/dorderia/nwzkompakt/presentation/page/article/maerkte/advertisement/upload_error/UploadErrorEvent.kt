/*
 * A single object, as the error screen has one action.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_error

/**
 * Submit1: back to the preview.
 */
sealed class UploadErrorEvent {
    object Submit1 : UploadErrorEvent()
}
