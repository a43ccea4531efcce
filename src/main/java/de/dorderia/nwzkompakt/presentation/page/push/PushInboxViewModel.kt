/*
 * Keeps the inbox state as LiveData for the push inbox screen and its bell. initPushInbox
 * registers one channel listener and starts a load. Each load fetches the messages from
 * CleverPush, maps them to PushInboxItem, marks them seen when the inbox is on screen, and then
 * publishes the list, the unseen count and the progress state. Seen ids go into a private
 * preferences file and only ever grow; onCleared removes the listener.
 */
package de.dorderia.nwzkompakt.presentation.page.push

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cleverpush.CleverPush
import com.cleverpush.Notification
import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.page.push.model.PushInboxItem

/**
 * The push inbox over CleverPush: the messages of the subscribed channels, which of them were
 * seen, and the number of subscribed channels. The ids of seen messages are kept in the app's
 * preferences.
 */
class PushInboxViewModel : ViewModel() {

    /**
     * The application context, so this ViewModel, which can outlive an activity, holds no
     * activity.
     */
    private val context: Context = App.getApplication()
    private val cleverPush: CleverPush = CleverPush.getInstance(context)
    private val seenPreferences = context.getSharedPreferences(PushInboxFragment.PUSH_INBOX_SHARED_PREFS_INBOX_SEEN_IDS, Context.MODE_PRIVATE)

    private val notificationsList = MutableLiveData<ArrayList<PushInboxItem>>()
    private val loading = MutableLiveData<Int>()
    private val subscribedChannelsCount = MutableLiveData<Int>()
    /**
     * Set by the screen; decides whether a load marks every message as seen.
     */
    private var isPushFragmentShown = false
    /**
     * Keeps initPushInbox from adding the same listener twice; stopObservingCleverpush resets it.
     */
    private var isObservingCleverpush = false

    private val subscribedChannelsListener = CleverPush.SubscribedChannelsListener { channelIds ->
        subscribedChannelsCount.value = channelIds.size
    }

    /**
     * Number of inbox messages not yet seen.
     */
    val unseenItemsCount = MutableLiveData<Int>()

    val cleverpushNotificationsList: LiveData<ArrayList<PushInboxItem>>
        get() = notificationsList

    /**
     * Visibility of the inbox's progress bar (View.VISIBLE or View.GONE).
     */
    val loadingStatus: LiveData<Int>
        get() = loading

    val headerTitleText: String
        get() = context.getString(R.string.push_inbox_header_title)

    val clearAllText: String
        get() = context.getString(R.string.push_inbox_clear_all)

    val noPushesText: String
        get() = context.getString(R.string.push_inbox_no_pushes)

    /**
     * Read from CleverPush at call time, unlike the LiveData that the listener feeds.
     */
    fun getSubscribedNotificationChannelsCount(): Int = cleverPush.subscribedChannelIds.size

    fun getSubscribedChannelsCount(): LiveData<Int> = subscribedChannelsCount

    /**
     * The bell is shown in every flavor of this app.
     */
    fun isPushInboxActive(): Boolean = true

    fun setIsPushFragmentShown(isShown: Boolean) {
        isPushFragmentShown = isShown
    }

    /**
     * Starts following the subscribed channels and loads the inbox.
     */
    fun initPushInbox(activity: Activity) {
        if (!isObservingCleverpush) {
            isObservingCleverpush = true
            CleverPush.getInstance(activity).addSubscribedChannelsListener(subscribedChannelsListener)
        }
        loadInbox()
    }

    fun stopObservingCleverpush() {
        cleverPush.removeSubscribedChannelsListener(subscribedChannelsListener)
        isObservingCleverpush = false
    }

    /**
     * Another set of channels brings other messages, so the inbox is loaded again.
     */
    fun onSubscribedNotificationChannelsChanged(activity: Activity) {
        loadInbox()
    }

    private fun loadInbox() {
        loading.value = View.VISIBLE
        // The callback does the rest, so loading stays VISIBLE until it runs. Example: three
        // messages with one id stored as seen give an unseen count of 2 while the inbox is hidden;
        // while it is shown, all three ids are stored first and the count is 0.
        cleverPush.getNotifications { notifications ->
            val items = ArrayList(notifications.map { toPushInboxItem(it) })
            if (isPushFragmentShown) {
                setSeenForAllInboxItems(items)
            }
            notificationsList.value = items
            unseenItemsCount.value = getUnseenPushInboxItems(items)
            loading.value = View.GONE
        }
    }

    fun getUnseenPushInboxItems(items: ArrayList<PushInboxItem>?): Int {
        val seenIds = seenIds()
        // A null list counts as 0 unseen.
        return items?.count { !seenIds.contains(it.id) } ?: 0
    }

    fun setSeenForAllInboxItems(items: ArrayList<PushInboxItem>?) {
        if (items.isNullOrEmpty()) {
            return
        }
        // A copy is edited, since the set returned by getStringSet must not be changed. New ids
        // are added to the old ones and none are removed, and apply writes in the background.
        val seenIds = HashSet(seenIds())
        items.forEach { seenIds.add(it.id) }
        seenPreferences.edit().putStringSet(KEY_SEEN_IDS, seenIds).apply()
    }

    /**
     * Empties the inbox for good.
     */
    fun clearAllMessages(context: Context) {
        CleverPush.getInstance(context).clearNotifications()
        // The local list and count are set directly, without a reload; the seen ids stay stored.
        notificationsList.value = ArrayList()
        unseenItemsCount.value = 0
    }

    fun doPushMessageClick(context: Context, notificationId: String) {
        CleverPush.getInstance(context).trackNotificationClicked(notificationId)
    }

    override fun onCleared() {
        stopObservingCleverpush()
        super.onCleared()
    }

    /**
     * Either fallback gives an empty set when nothing is stored.
     */
    private fun seenIds(): Set<String> = seenPreferences.getStringSet(KEY_SEEN_IDS, emptySet()) ?: emptySet()

    private fun toPushInboxItem(notification: Notification): PushInboxItem =
        PushInboxItem(
            id = notification.id,
            title = notification.title,
            text = notification.text,
            url = notification.url,
            imageUrl = notification.mediaUrl,
            createdAt = notification.createdAt,
            customData = notification.customData
        )

    companion object {
        private const val KEY_SEEN_IDS = "seenIds"
    }
}
