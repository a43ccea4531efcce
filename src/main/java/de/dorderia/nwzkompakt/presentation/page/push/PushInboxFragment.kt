/*
 * Shows the push inbox as a vertical list, using a PushInboxViewModel scoped to the host activity.
 * onCreateView inflates the layout, wires the click listeners and the adapter, registers the
 * LiveData observers and only then calls initPushInbox. Each new list from
 * cleverpushNotificationsList switches the screen between the list with its delete-all button and
 * an empty-state text. The same update also marks the items seen and posts an unseen count. Clicks
 * are handed to the view model or to the host activity, and onResume and onPause keep the view
 * model's shown flag in step with the fragment.
 */
package de.dorderia.nwzkompakt.presentation.page.push

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment
import de.dorderia.nwzkompakt.presentation.page.push.model.PushInboxItem
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity
import de.dorderia.nwzkompakt.util.LayoutUtils
import de.dorderia.nwzkompakt.util.PushUtils

class PushInboxFragment : BaseFragment(), View.OnClickListener, PushInboxAdapter.ItemClickListener {
    /**
     * Assigned at the start of onCreateView, before any method that reads it.
     */
    private lateinit var pushInboxViewModel: PushInboxViewModel
    private var recyclerView: RecyclerView? = null
    private var pushAdapter: PushInboxAdapter? = null
    private var inboxEmptyTextView: TextView? = null
    private var backArrow: ImageView? = null
    private var settingsIcon: ImageView? = null
    private var headerTitle: TextView? = null
    private var deleteAllButton: TextView? = null
    private var progressBar: ProgressBar? = null
    private var pushHeaderContainer: RelativeLayout? = null
    private var pushHeaderContainerHeaderSeparator: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoping the view model to the activity means it outlives this fragment's view and is
        // shared with anything else on the same activity.
        pushInboxViewModel = ViewModelProvider(requireActivity()).get(
            PushInboxViewModel::class.java
        )
        val view = inflater.inflate(R.layout.fragment_push_inbox, container, false)
        recyclerView = view.findViewById(R.id.push_inbox_recycler_view)
        inboxEmptyTextView = view.findViewById(R.id.push_inbox_no_pushes_text)
        progressBar = view.findViewById(R.id.progressbar)
        backArrow = view.findViewById(R.id.push_back_arrow)
        settingsIcon = view.findViewById(R.id.push_header_settings)
        LayoutUtils.setProgressColor(progressBar)
        deleteAllButton = view.findViewById(R.id.push_inbox_delete_all_btn)
        pushHeaderContainer = view.findViewById(R.id.push_header_container)
        pushHeaderContainerHeaderSeparator = view.findViewById(R.id.push_header_container_header_separator)
        // findViewById returns null when the id is missing from the layout, so each listener is
        // attached only if its view was found.
        if (backArrow != null) {
            backArrow!!.setOnClickListener(this)
        }
        if (deleteAllButton != null) {
            deleteAllButton!!.setOnClickListener(this)
        }
        if (settingsIcon != null) {
            settingsIcon!!.setOnClickListener(this)
        }
        headerTitle = view.findViewById(R.id.push_header_text)
        if (headerTitle != null) {
            headerTitle?.text = pushInboxViewModel.headerTitleText
        }
        // The host's background shows through both the root view and the content view.
        view.setBackgroundColor(Color.TRANSPARENT)
        view.findViewById<View>(R.id.content_view).setBackgroundColor(Color.TRANSPARENT)
        initAdapter()
        createObservers()
        // Marks whatever list the view model already holds as seen, before the inbox is loaded
        // again.
        pushInboxViewModel.setSeenForAllInboxItems(
            pushInboxViewModel.cleverpushNotificationsList.value
        )
        if (activity != null) {
            // Runs after createObservers, so any new list or loading state it posts reaches the
            // observers.
            pushInboxViewModel.initPushInbox(requireActivity())
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        if (activity is ResortActivity) {
            (activity as ResortActivity).trackScreen(TAG_TRACKING)
        }
        // Set to true only while the fragment is resumed; onPause clears it before calling super.
        pushInboxViewModel.setIsPushFragmentShown(true)
    }

    override fun onPause() {
        pushInboxViewModel.setIsPushFragmentShown(false)
        super.onPause()
    }

    private fun initAdapter() {
        pushAdapter = PushInboxAdapter(this)
        if (recyclerView != null) {
            recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            recyclerView?.adapter = pushAdapter
        }
    }

    /**
     * Both observers use viewLifecycleOwner, so they stop when the view is destroyed, even if the
     * fragment itself stays alive.
     */
    private fun createObservers() {
        pushInboxViewModel.cleverpushNotificationsList.observe(
            viewLifecycleOwner
        ) { pushInboxItems: ArrayList<PushInboxItem>? ->
            if (pushAdapter != null)
                pushAdapter!!.setPushInboxItems(pushInboxItems)
            pushAdapter?.notifyDataSetChanged()
            // A non-empty list shows the list and the delete-all button with clearAllText. An
            // empty list hides both and shows noPushesText instead.
            if (!pushInboxItems!!.isEmpty()) {
                if (recyclerView != null) {
                    recyclerView?.visibility = View.VISIBLE
                }
                if (deleteAllButton != null) {
                    deleteAllButton?.visibility = View.VISIBLE
                }
                if (deleteAllButton != null) {
                    deleteAllButton?.text = pushInboxViewModel.clearAllText
                }
                if (inboxEmptyTextView != null) {
                    inboxEmptyTextView?.visibility = View.GONE
                }
            } else {
                if (recyclerView != null) {
                    recyclerView?.visibility = View.GONE
                }
                if (deleteAllButton != null) {
                    deleteAllButton?.visibility = View.GONE
                }
                if (inboxEmptyTextView != null) {
                    inboxEmptyTextView?.visibility = View.VISIBLE
                }
                if (inboxEmptyTextView != null) {
                    inboxEmptyTextView?.text = pushInboxViewModel.noPushesText
                }
            }
            // After every list change the items are marked seen and the unseen count is
            // recalculated. postValue delivers the count on the main thread later, not right away.
            pushInboxViewModel.setSeenForAllInboxItems(pushInboxItems)
            pushInboxViewModel.unseenItemsCount
                .postValue(pushInboxViewModel.getUnseenPushInboxItems(pushInboxItems))
        }
        // loadingStatus carries a View visibility constant, such as View.VISIBLE or View.GONE,
        // which is passed straight to the progress bar.
        pushInboxViewModel.loadingStatus.observe(viewLifecycleOwner) { progressBarVisibility: Int -> setLoaderVisibility(progressBarVisibility) }
    }

    private fun setLoaderVisibility(visibility: Int) {
        if (progressBar != null) {
            progressBar?.let { it -> it.visibility = visibility }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Going back works only when the host is a BaseActivity; otherwise the click does
            // nothing.
            R.id.push_back_arrow -> if (activity != null && activity is BaseActivity) {
                (activity as BaseActivity).goBack()
            }

            R.id.push_inbox_delete_all_btn -> {
                // requireContext throws if the fragment is no longer attached.
                val context: Context = requireContext()
                pushInboxViewModel.clearAllMessages(context)
            }

            R.id.push_header_settings -> if (activity is ResortActivity) {
                (activity as ResortActivity).openNotificationSetting()
            }
        }
    }

    override fun onPushItemClicked(pushItem: PushInboxItem?) {
        if (pushItem != null) {
            val context: Context = requireContext()
            // The click is reported by item id before the URL is checked, so it is recorded even
            // when nothing opens.
            pushInboxViewModel.doPushMessageClick(context, pushItem.id)
            val customData = pushItem.customData
            // isPremium is true only for the exact string "true"; a missing key, "TRUE" or any
            // other value gives false.
            val isPremium = customData.containsKey("isPremium") &&
                    customData["isPremium"] != null &&
                    customData["isPremium"] == "true"
            var articleUrl = pushItem.url
            // A non-null shareUrl in customData replaces the item's own url as the link to open.
            if (customData.containsKey("shareUrl") && customData["shareUrl"] != null) {
                articleUrl = customData["shareUrl"] as String
            }
            val url = pushItem.url
            // This check reads pushItem.url, not articleUrl, so an item with an empty url returns
            // here even if it has a shareUrl.
            if (url.isEmpty()) return

            // The chosen URL goes through PushUtils.refineShareUrl and is then opened, together
            // with the premium flag, only when the host is a BaseActivity.
            val cleanedUrl = PushUtils.refineShareUrl(articleUrl)
            if (activity is BaseActivity) {
                val baseActivity = activity as BaseActivity
                baseActivity.openArticleActivity(cleanedUrl, isPremium, true)
            }
        }
    }

    companion object {
        @JvmField
        val TAG: String = "PushInboxFragment"
        const val TAG_TRACKING: String = "PushInbox"
        const val PUSH_INBOX_SHARED_PREFS_INBOX_SEEN_IDS: String = "pushInbox_sharedPrefs_seen_ids"
    }
}
