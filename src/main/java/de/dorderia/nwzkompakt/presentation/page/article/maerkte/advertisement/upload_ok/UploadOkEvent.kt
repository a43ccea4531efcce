/*
 * Both events are stateless objects, one shared instance each.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_ok

/**
 * The two links of the success screen.
 */
sealed class UploadOkEvent {
    object Submit1 : UploadOkEvent()

    object Submit2 : UploadOkEvent()
}
