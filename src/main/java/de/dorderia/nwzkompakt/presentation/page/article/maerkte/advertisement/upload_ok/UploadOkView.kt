/*
 * Actions of the success screen; openBrowser accepts a null url.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_ok

interface UploadOkView {
    fun navigateQuotaToForm()

    fun openBrowser(url: String?)
}
