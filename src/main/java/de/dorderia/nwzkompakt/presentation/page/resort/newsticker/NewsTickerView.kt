/*
 * Callbacks the presenter makes on the ticker screen: draw its ressort, show an error, open an
 * article.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.newsticker

/**
 * What NewsTickerPresenter asks of the news ticker screen.
 */
interface NewsTickerView {
    fun draw(vm: NewsTickerViewModel)
    fun showError()
    fun openArticle(articleId: String)
    fun openArticleActivity(ressortId: String, articleId: String)
}
