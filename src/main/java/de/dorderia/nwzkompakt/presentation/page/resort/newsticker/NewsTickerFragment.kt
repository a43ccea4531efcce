/*
 * Displays a resort's article cards as one list sorted by date, with pull-to-refresh. The layout
 * is inflated in onCreateView. onViewCreated then connects the refresh gesture to the presenter
 * and attaches it, which starts a load. The presenter calls back into draw or showError, and
 * onDestroyView undoes the connection. Item clicks go through the presenter back to
 * openArticleActivity, which hands navigation to the host activity.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.newsticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity
import de.dorderia.nwzkompakt.presentation.lib.comparator.ArticleCardDateComparator

import java.util.Collections

class NewsTickerFragment : Fragment(), NewsTickerView {

    /**
     * Built when the fragment is constructed, so the presenter lives as long as the fragment
     * instance and survives view recreation. attach and detach are tied to the view lifecycle
     * instead.
     */
    val presenter: NewsTickerPresenter = NewsTickerPresenter(
        newsTickerUseCase = App.getComponent().dataModule.newsTickerUseCase,
        threadingModule = App.getComponent().threadingModule
    )
    /**
     * Assigned in onCreateView, and reading it before then throws
     * UninitializedPropertyAccessException. The presenter's callbacks rely on attach only running
     * after onCreateView has set both views.
     */
    private lateinit var newsticker_refresh_layout: SwipeRefreshLayout
    private lateinit var recyclerview: RecyclerView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_news_ticker, container, false)
        newsticker_refresh_layout = view.findViewById(R.id.newsticker_swipe_refresh_layout)
        recyclerview = view.findViewById(R.id.newsticker_recyclerview)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is registered before attach, so a pull during the first load already
        // reaches the presenter.
        newsticker_refresh_layout.setOnRefreshListener(presenter)
        presenter.attach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener and detaching the presenter stops refreshes and pending results
        // from reaching a view that is being destroyed.
        newsticker_refresh_layout.setOnRefreshListener(null)
        presenter.detach()
    }

    override fun draw(vm: NewsTickerViewModel) {
        // Each draw gets a fresh adapter and layout manager, so every result replaces the whole
        // list instead of merging into it.
        val adapter = NewsTickerAdapter(presenter)
        setData(vm, adapter)
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = adapter
        // Stops any pull-to-refresh spinner. For the initial load from attach, no spinner is
        // running and this does nothing visible.
        newsticker_refresh_layout.isRefreshing = false
    }

    /**
     * A failed load keeps the list shown so far and stops the spinner.
     */
    override fun showError() {
        newsticker_refresh_layout.isRefreshing = false
    }

    // Shows all items of the ressort sorted by date
    private fun setData(vm: NewsTickerViewModel, adapter: NewsTickerAdapter) {
        val allContentPortsItemsCombined = vm.ressort.allContentPortsItemsCombined
        // Sorts in place, so the list held by vm.ressort is reordered too, in the order given by
        // ArticleCardDateComparator.
        Collections.sort(allContentPortsItemsCombined, ArticleCardDateComparator())
        adapter.setData(allContentPortsItemsCombined)
    }

    /**
     * The cast throws ClassCastException if the hosting activity is not a BaseActivity.
     */
    override fun openArticle(articleId: String) {
        (activity as BaseActivity).openSingleArticleActivity(articleId)
    }

    override fun openArticleActivity(ressortId: String, articleId: String) {
        (activity as BaseActivity).openArticleActivity(ressortId, articleId)
    }

    companion object {
        val TAG = NewsTickerFragment::class.simpleName

        /**
         * Factory method to create a new instance of this fragment.
         *
         * @return A new instance of NewsTickerFragment.
         */
        @JvmStatic
        fun newInstance(): NewsTickerFragment {
            // Arguments are set to a non-null but empty Bundle.
            val args = Bundle()
            val fragment = NewsTickerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
