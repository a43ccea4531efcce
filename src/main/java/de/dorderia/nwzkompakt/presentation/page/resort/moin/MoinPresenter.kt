/*
 * Loads messages through the use case, wraps them in a view model and hands the result to the
 * attached view. It also serves as the fragment's click and refresh listener. attach stores the
 * view and starts a cloud-only load, onRefresh starts another one, and detach drops the view and
 * cancels pending loads. Clicks are sorted by view id for the push settings button and by tag type
 * for links.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.moin

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.component.module.ThreadingModule
import de.dorderia.nwzkompakt.data.api.model.moin.Messages
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy
import de.dorderia.nwzkompakt.data.repository.moin.MoinUseCase
import de.dorderia.nwzkompakt.presentation.mvp.Presenter
import de.dorderia.nwzkompakt.presentation.util.addTo
import de.dorderia.nwzkompakt.presentation.util.subscribeBy
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * Moin presenter.
 */
class MoinPresenter(private val moinUseCase: MoinUseCase, private val threadingModule: ThreadingModule) : Presenter<MoinView>, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * View tags that onClick tells apart by type, so a tag of any other type opens nothing.
     */
    data class PUrl(val url: String)
    data class PArticleId(val articleId: String)

    /**
     * Null between detach and attach, and every callback uses ?. so results arriving then are
     * dropped.
     */
    private var view: MoinView? = null
    /**
     * clear in detach unsubscribes all loads but leaves the composite usable for a later attach.
     */
    private val compositeSubscription = CompositeSubscription()

    override fun attach(view: MoinView) {
        this.view = view
        loadMessages(DataSourceStrategy.CLOUD_ONLY)
    }

    /**
     * Each call adds its own subscription, so a refresh during a running load keeps both active
     * and each can call draw.
     */
    private fun loadMessages(strategy: DataSourceStrategy) {
        // Mapping runs on the io scheduler and draw runs on main. An error is logged and the view
        // told, so its spinner stops.
        moinUseCase.getMessages(strategy)
                .map { this.mapMoinToViewModel(it) }
                .subscribeOn(threadingModule.ioScheduler)
                .observeOn(threadingModule.mainScheduler)
                .subscribeBy(
                        onError = {
                            Timber.e(it)
                            view?.showError()
                        },
                        onNext = { view?.draw(it) }
                )
                .addTo(compositeSubscription)
    }

    private fun mapMoinToViewModel(messages: Messages): MoinViewModel {
        return MoinViewModel(messages)
    }

    override fun detach() {
        view = null
        compositeSubscription.clear()
    }

    /**
     * The id check and the tag check run independently, so a view can trigger both.
     */
    override fun onClick(v: View?) {

        // floatingButton
        if (v?.id == R.id.push_settings_button) {
            view?.openPushSettingsFragment()
        }

        // Moin Urls:
        val tag = v?.tag
        if (tag is PUrl) {
            Timber.d("onClick PUrl: %s", tag.url)
            view?.openWebsiteFragmentOutsideThePager(tag.url)
        } else if (tag is PArticleId) {
            Timber.d("onClick PArticleId: %s", tag.articleId)
            // The ressort id is always "moin" for articles opened here.
            view?.openArticleActivity("moin", tag.articleId)
        }
    }

    /**
     * The spinner started by the pull stops in draw or showError.
     */
    override fun onRefresh() {
        // loadData -> draw
        loadMessages(DataSourceStrategy.CLOUD_ONLY)
    }

}
