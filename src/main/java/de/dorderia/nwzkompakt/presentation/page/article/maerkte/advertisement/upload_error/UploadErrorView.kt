/*
 * Returns to the preview, or opens url, which may be null, in a browser.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_error

interface UploadErrorView {
    fun navigateErrorToPreview()

    fun openBrowser(url: String?)
}
