package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.quota

/**
 * Navigation asked of the quota screen; url may be null.
 */
interface QuotaView {
    fun navigateQuotaToForm()

    fun openBrowser(url: String?)
}
