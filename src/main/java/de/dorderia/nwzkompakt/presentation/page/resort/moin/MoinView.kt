/*
 * Declares the Moin screen's callbacks: drawing the messages, showing an error, and opening an
 * article, a web page or the push settings.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.moin

/**
 * What MoinPresenter asks of the Moin screen.
 */
interface MoinView {
    fun draw(vm: MoinViewModel)
    fun showError()
    fun openArticle(articleId: String)
    fun openArticleActivity(ressortId: String, articleId: String)
    fun openWebsiteFragmentOutsideThePager(url: String)
    fun openPushSettingsFragment()
}
