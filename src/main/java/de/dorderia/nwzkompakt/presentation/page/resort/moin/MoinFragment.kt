/*
 * Shows messages grouped under date headers, with pull-to-refresh and a floating button that
 * reacts to scrolling. Listeners are set before the presenter is attached, and attaching starts a
 * load whose result arrives in draw, or in showError on failure. Each draw builds a new adapter
 * holding one leading header, then one header per message followed by that message's sections.
 * Clicks and refreshes go to the presenter, which calls back the open methods to navigate.
 * onDestroyView removes the listeners and detaches the presenter.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.moin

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
import de.dorderia.nwzkompakt.presentation.lib.ui.FadingFloatingImageView

/**
 * Loads recyclerview, can load ressorts articles and moin links
 */
class MoinFragment : Fragment(), MoinView {

    /**
     * Created with the fragment, so it outlives each view; attach and detach are paired with
     * onViewCreated and onDestroyView.
     */
    val presenter = MoinPresenter(App.component.dataModule.moinUseCase, App.component.threadingModule)
    private lateinit var moin_swipe_refresh_layout: SwipeRefreshLayout
    private lateinit var recyclerview: RecyclerView
    private lateinit var floatingButton: FadingFloatingImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_moin, container, false)
        moin_swipe_refresh_layout = view.findViewById(R.id.moin_swipe_refresh_layout)
        recyclerview = view.findViewById(R.id.recyclerview)
        floatingButton = view.findViewById(R.id.push_settings_button)
        floatingButton.setAnimationOn(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRecyclerViewScrollListener()
        floatingButton.setOnClickListener(presenter)
        moin_swipe_refresh_layout.setOnRefreshListener(presenter)

        // Comes last because it starts the load, and draw needs the views looked up in
        // onCreateView.
        presenter.attach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        floatingButton.setOnClickListener(null)
        moin_swipe_refresh_layout.setOnRefreshListener(null)
        // Detaching cancels any load still running and clears the view reference, so no draw
        // reaches views that are gone.
        presenter.detach()
    }

    override fun draw(vm: MoinViewModel) {
        // setup recyclerview after data is get:
        val stickyRecyclerAdapter = RecyclerAdapter(presenter)
        // A fresh adapter on every draw means a refresh replaces the whole list instead of adding
        // to it.
        setData(vm, stickyRecyclerAdapter)

        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = stickyRecyclerAdapter

        // setup button after data is get:
        floatingButton.visibility = View.GONE
        floatingButton.onScrollChange(null, 0, 0, 0, 1)

        // disable spinner
        moin_swipe_refresh_layout.isRefreshing = false
    }

    /**
     * A failed load keeps the messages shown so far and stops the spinner.
     */
    override fun showError() {
        moin_swipe_refresh_layout.isRefreshing = false
    }

    private fun setRecyclerViewScrollListener() {
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the vertical delta dy is forwarded; horizontal scrolling does not affect
                // the button.
                floatingButton.onScrollChange(null, 0, dy, 0, 0)
            }
        })
    }

    //--------------------------------------------------------------------------------------------
    private fun setData(vm: MoinViewModel, stickyRecyclerAdapter: RecyclerAdapter) {
        // add first fake header item:
        val stickyHeaderData = HeaderDataImpl(1, R.layout.moin_header1_item)
        // The empty list gives the top header, id 1, with no rows beneath it.
        stickyRecyclerAdapter.setHeaderAndData(ArrayList(), stickyHeaderData)

        // For example, two messages with 3 and 1 sections produce three setHeaderAndData calls in
        // order: the top header with 0 rows, the first date with 3 rows and the second date with 1
        // row. No messages leaves only the top header.
        val messages = vm.messages.messages
        for (message in messages) {
            // header for all moin responders:
            val date = message.date
            // elements for all moin responders:
            val sections =  message.sections
            val sectionDatas = ArrayList<SectionData>()
            for (section in sections) {
                val sectionData = SectionData(section)
                sectionDatas.add(sectionData)
            }
            // Every date header uses id 2 and its own layout, while id 1 is used only for the top
            // header.
            val headerData = HeaderDataImpl(date, 2, R.layout.moin_header2_item)
            // set data to recyclerview:
            stickyRecyclerAdapter.setHeaderAndData(sectionDatas, headerData)
        }
    }


    //--------------------------------------------------------------------------------------------
    companion object {

        @JvmStatic
        fun newInstance(): MoinFragment {
            // The arguments are an empty Bundle, so the fragment carries no state of its own.
            val fragment = MoinFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Needs an attached BaseActivity host, because the cast and !! throw otherwise.
     */
    override fun openArticle(articleId: String) {
        (activity as BaseActivity?)!!.openSingleArticleActivity(articleId)
    }

    override fun openArticleActivity(ressortId: String, articleId: String) {
        (activity as BaseActivity?)!!.openArticleActivity(ressortId, articleId)
    }

    /**
     * With a null activity the safe call skips opening, and the empty string is the second
     * argument.
     */
    override fun openWebsiteFragmentOutsideThePager(url: String) {
        (activity as BaseActivity?)?.openWebviewActivity(url, "")
    }

    override fun openPushSettingsFragment() {
        // The is-check means a host that is not a BaseActivity is ignored.
        if (activity != null && activity is BaseActivity) {
            (activity as BaseActivity).openPushSettingsFragment()
        }
    }


}
