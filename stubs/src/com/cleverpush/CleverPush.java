/*
 * Stand-in (not the vendor's code) for the CleverPush push SDK (com.cleverpush:cleverpush), which
 * no registry here serves. Written from what the app needs of it: the push channels a user
 * subscribes to, the push inbox, and the in-app banner setup ResortActivity calls.
 *
 * No push service is reached. Channels and messages come from the API stand-in
 * (GET <nwz.api.url>push/channels and push/notifications, with the system property nwz.api.url);
 * the subscribed channel ids and the ids of cleared messages are kept in this device's
 * SharedPreferences. Network calls run off the main thread; every listener is called on the main
 * thread.
 */
package com.cleverpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CleverPush {

    private static final String TAG = "CleverPush";
    private static final String PREFERENCES_NAME = "cleverpush_standin";
    private static final String KEY_SUBSCRIBED_CHANNEL_IDS = "subscribedChannelIds";
    private static final String KEY_REMOVED_NOTIFICATION_IDS = "removedNotificationIds";
    private static final int TIMEOUT_MILLIS = 15000;

    private static CleverPush instance;

    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<SubscribedChannelsListener> subscribedChannelsListeners = new CopyOnWriteArrayList<>();
    /**
     * Ids of the messages the last getNotifications call delivered; clearNotifications hides them.
     */
    private final Set<String> lastDeliveredNotificationIds = Collections.synchronizedSet(new HashSet<>());
    private WeakReference<Activity> customActivity = new WeakReference<>(null);
    private boolean appBannersEnabled;

    public interface ChannelsListener {
        void ready(List<Channel> channels);
    }

    public interface NotificationsListener {
        void ready(List<Notification> notifications);
    }

    public interface SubscribedChannelsListener {
        void subscribedChannelsChanged(Set<String> channelIds);
    }

    private CleverPush(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CleverPush getInstance(Context context) {
        if (instance == null) {
            instance = new CleverPush(context);
        }
        return instance;
    }

    /**
     * The activity in-app banners would be shown over. Held weakly.
     */
    public void setCustomActivity(Activity activity) {
        customActivity = new WeakReference<>(activity);
    }

    /**
     * Allows in-app banners. The stand-in gets no banners from any server, so none is shown.
     */
    public void enableAppBanners() {
        appBannersEnabled = true;
        Log.d(TAG, "app banners enabled; the stand-in has none to show");
    }

    /**
     * Every channel a user can subscribe to. A failed request gives an empty list.
     */
    public void getAvailableChannels(ChannelsListener listener) {
        executor.execute(() -> {
            List<Channel> channels = get("push/channels", new TypeToken<List<Channel>>() {
            });
            List<Channel> result = channels != null ? channels : new ArrayList<>();
            mainHandler.post(() -> listener.ready(result));
        });
    }

    public Set<String> getSubscribedChannelIds() {
        return new HashSet<>(preferences.getStringSet(KEY_SUBSCRIBED_CHANNEL_IDS, Collections.emptySet()));
    }

    public void addSubscribedChannel(String channelId) {
        Set<String> ids = getSubscribedChannelIds();
        if (ids.add(channelId)) {
            saveSubscribedChannelIds(ids);
        }
    }

    public void removeSubscribedChannel(String channelId) {
        Set<String> ids = getSubscribedChannelIds();
        if (ids.remove(channelId)) {
            saveSubscribedChannelIds(ids);
        }
    }

    public void addSubscribedChannelsListener(SubscribedChannelsListener listener) {
        subscribedChannelsListeners.add(listener);
    }

    public void removeSubscribedChannelsListener(SubscribedChannelsListener listener) {
        subscribedChannelsListeners.remove(listener);
    }

    /**
     * The inbox: the messages sent to a subscribed channel (or to every subscriber), less those
     * cleared, in the server's order. A failed request gives an empty list.
     */
    public void getNotifications(NotificationsListener listener) {
        executor.execute(() -> {
            List<Notification> all = get("push/notifications", new TypeToken<List<Notification>>() {
            });
            Set<String> subscribed = getSubscribedChannelIds();
            Set<String> removed = preferences.getStringSet(KEY_REMOVED_NOTIFICATION_IDS, Collections.emptySet());
            List<Notification> inbox = new ArrayList<>();
            if (all != null) {
                for (Notification notification : all) {
                    if (notification.getId() == null || removed.contains(notification.getId())) {
                        continue;
                    }
                    if (notification.getChannels().isEmpty() || !Collections.disjoint(notification.getChannels(), subscribed)) {
                        inbox.add(notification);
                    }
                }
            }
            lastDeliveredNotificationIds.clear();
            for (Notification notification : inbox) {
                lastDeliveredNotificationIds.add(notification.getId());
            }
            mainHandler.post(() -> listener.ready(inbox));
        });
    }

    /**
     * Empties the inbox: the messages delivered so far do not come back.
     */
    public void clearNotifications() {
        // Only the ids that the last getNotifications call delivered are hidden here. So a clear
        // made before any such call hides nothing, and messages the server adds later still show,
        // whereas the SDK's clearNotifications empties its whole stored inbox.
        Set<String> removed = new HashSet<>(preferences.getStringSet(KEY_REMOVED_NOTIFICATION_IDS, Collections.emptySet()));
        synchronized (lastDeliveredNotificationIds) {
            removed.addAll(lastDeliveredNotificationIds);
            lastDeliveredNotificationIds.clear();
        }
        preferences.edit().putStringSet(KEY_REMOVED_NOTIFICATION_IDS, removed).apply();
    }

    /**
     * Reports a tap on a message. With no push service behind the stand-in, it is only logged.
     */
    public void trackNotificationClicked(String notificationId) {
        Log.d(TAG, "notification clicked: " + notificationId);
    }

    private void saveSubscribedChannelIds(Set<String> ids) {
        preferences.edit().putStringSet(KEY_SUBSCRIBED_CHANNEL_IDS, ids).apply();
        Set<String> copy = Collections.unmodifiableSet(new HashSet<>(ids));
        mainHandler.post(() -> {
            for (SubscribedChannelsListener listener : subscribedChannelsListeners) {
                listener.subscribedChannelsChanged(copy);
            }
        });
    }

    /**
     * GET <nwz.api.url><path>, parsed with Gson; null without the property or on any failure.
     */
    private <T> T get(String path, TypeToken<T> type) {
        String baseUrl = System.getProperty("nwz.api.url");
        if (baseUrl == null || baseUrl.isEmpty()) {
            Log.w(TAG, "no push server: system property nwz.api.url is not set");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, path + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream();
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, type.getType());
            }
        } catch (Exception e) {
            Log.w(TAG, path + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
