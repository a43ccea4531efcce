/*
 * Loads the news ticker resort through NewsTickerUseCase and pushes it to the attached view. A
 * load runs on attach and again on every swipe refresh, always with CLOUD_ONLY. Work runs on the
 * IO scheduler and results arrive on the main scheduler. Errors are logged and reported through
 * showError. Subscriptions collect in one CompositeSubscription, which detach clears while also
 * dropping the view, so late results go nowhere.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.newsticker

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.dorderia.nwzkompakt.component.module.ThreadingModule
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard
import de.dorderia.nwzkompakt.data.model.resort.Resort
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy
import de.dorderia.nwzkompakt.data.repository.newsticker.NewsTickerUseCase
import de.dorderia.nwzkompakt.presentation.mvp.Presenter
import de.dorderia.nwzkompakt.presentation.util.addTo
import de.dorderia.nwzkompakt.presentation.util.subscribeBy

import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class NewsTickerPresenter(
    private val newsTickerUseCase: NewsTickerUseCase,
    private val threadingModule: ThreadingModule
) : Presenter<NewsTickerView>, NewsTickerAdapter.ItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null before attach and after detach, so every callback uses a safe call and results arriving
     * then are silently dropped.
     */
    private var view: NewsTickerView? = null
    private val compositeSubscription = CompositeSubscription()

    override fun onRefresh() {
        loadNewsTicker(DataSourceStrategy.CLOUD_ONLY)
    }

    override fun attach(view: NewsTickerView) {
        this.view = view
        loadNewsTicker(DataSourceStrategy.CLOUD_ONLY)
    }


    private fun loadNewsTicker(dataSourceStrategy: DataSourceStrategy) {
        val newsTickerRessort = newsTickerUseCase.getNewsTickerRessort(dataSourceStrategy)

        // map sits upstream of observeOn, so wrapping into the view model happens on the IO
        // scheduler and only draw runs on the main thread.
        newsTickerRessort.map { mapNewsTickerToViewModel(it) }
                .subscribeOn(threadingModule.ioScheduler)
                .observeOn(threadingModule.mainScheduler)
                .subscribeBy(
                        onError = {
                            Timber.e(it)
                            view?.showError()
                        },
                        onNext = { view?.draw(it) })
                .addTo(compositeSubscription)
    }

    private fun mapNewsTickerToViewModel(ressort: Resort): NewsTickerViewModel {
        return NewsTickerViewModel(ressort)
    }

    override fun detach() {
        view = null
        // clear unsubscribes everything but leaves the CompositeSubscription usable. A later
        // attach can therefore add new loads to it, which unsubscribe would not allow.
        compositeSubscription.clear()
    }

    override fun onArticleClicked(articleCard: ArticleCard) {
        // The resort id is always the fixed "newsTicker", whatever resort the card came from.
        view?.openArticleActivity("newsTicker", articleCard.id)
    }

}
