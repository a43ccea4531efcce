/*
 * Loads the channels from CleverPush asynchronously into channels and rebuilds the Epoxy list;
 * each row reads and writes its subscription through this fragment as its
 * EpoxyNotificationListener. The mode flag comes from the arguments in onCreate. It decides how
 * the buttons look in onCreateView and where next leads in onNext.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.airbnb.epoxy.EpoxyRecyclerView
import com.cleverpush.Channel
import com.cleverpush.CleverPush

import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity

/**
 * Push channel selection: one switch per channel subscribes or unsubscribes it. In onboarding,
 * next asks for the notification permission and goes on to the login; opened from the main
 * screen, the screen edits the channels and closes.
 */
class NotificationFragment : BaseFragment(), EpoxyNotificationListener {

    companion object {

        /**
         * The canonical name of a named class is never null, so the assertion holds.
         */
        val TAG: String = NotificationFragment::class.java.canonicalName!!

        /**
         * The same key LoginFragmentV2 writes, so the flag reads alike in both.
         */
        const val ARG_OPENED_BY_ONBOARDING: String = "arg_opened_by_onboarding"

        fun newInstance(openedByOnboarding: Boolean): NotificationFragment {
            val fragment = NotificationFragment()
            fragment.arguments = Bundle().apply { putBoolean(ARG_OPENED_BY_ONBOARDING, openedByOnboarding) }
            return fragment
        }
    }

    /**
     * False unless the argument says otherwise, which is the main-screen mode.
     */
    private var isOpenedByOnboarding = false
    /**
     * Empty until CleverPush answers, so the first build shows only the header.
     */
    private var channels: List<NotificationModel> = emptyList()
    private lateinit var recyclerView: EpoxyRecyclerView
    private lateinit var nextButton: View
    private lateinit var closeButton: View

    /**
     * Looked up on each use; requireContext throws once the fragment is detached, so use it only
     * while attached.
     */
    private val cleverPush: CleverPush
        get() = CleverPush.getInstance(requireContext())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments count as main-screen mode.
        isOpenedByOnboarding = arguments?.getBoolean(ARG_OPENED_BY_ONBOARDING, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notification_selection, container, false)
        recyclerView = view.findViewById(R.id.notification_recycler_view)
        nextButton = view.findViewById(R.id.notification_next_button)
        closeButton = view.findViewById(R.id.notification_close)
        // Onboarding mode keeps the layout's defaults.
        if (!isOpenedByOnboarding) {
            closeButton.visibility = View.VISIBLE
            (nextButton as TextView).setText(R.string.notification_selection_done)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lambda reruns on every model build and reads channels each time, so a new list shows
        // after requestModelBuild.
        recyclerView.withModels {
            NotificationSelectionParentModel(getString(R.string.notification_selection_channels))
                .id("channels_header")
                .addTo(this)
            // Channel ids are the row ids; Epoxy matches rows across builds by them, so they must
            // be unique.
            channels.forEach { channel ->
                EpoxyNotification_()
                    .model(channel)
                    .listener(this@NotificationFragment)
                    .id(channel.id)
                    .addTo(this)
            }
        }
        // Replaces the list as a whole, and the rows get no description.
        cleverPush.getAvailableChannels { available: List<Channel> ->
            channels = available.map { NotificationModel(it.id, it.name, null) }
            // The answer may come after the view is gone.
            if (this.view != null) {
                recyclerView.requestModelBuild()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Click listeners live only between onResume and onPause, so taps while paused do nothing.
        nextButton.setOnClickListener { onNext() }
        closeButton.setOnClickListener { close() }
    }

    override fun onPause() {
        nextButton.setOnClickListener(null)
        closeButton.setOnClickListener(null)
        super.onPause()
    }

    /**
     * Read live on each call, so a row shows the subscription as CleverPush holds it.
     */
    override fun isItemAlreadyChecked(model: NotificationModel): Boolean =
        cleverPush.subscribedChannelIds.contains(model.id)

    /**
     * Every toggle takes effect at once; nothing is held back until next is pressed.
     */
    override fun onCheckButtonStateChanged(isChecked: Boolean, model: NotificationModel) {
        if (isChecked) {
            cleverPush.addSubscribedChannel(model.id)
        } else {
            cleverPush.removeSubscribedChannel(model.id)
        }
    }

    private fun onNext() {
        val activity = activity
        // In onboarding mode under another host, next falls back to closing.
        if (isOpenedByOnboarding && activity is OnboardingActivity) {
            // The login follows whatever the answer; without the permission the channels are
            // kept, but nothing is shown.
            activity.getNotificationPermission { activity.openOnboardingLoginV2Fragment() }
        } else {
            close()
        }
    }

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    private fun close() {
        (activity as? BaseActivity)?.goBack()
    }
}
