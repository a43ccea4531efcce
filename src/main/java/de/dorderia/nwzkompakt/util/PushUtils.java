/*
 * Asks the system whether the app may show notifications, and prepares a push's URL for sharing
 * through UrlUtils.
 */
package de.dorderia.nwzkompakt.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Push helpers.
 */
public class PushUtils {

    /**
     * False when the user has switched off the app's notifications in the system settings.
     */
    public static boolean areNotificationsEnabledInOS(Context context) {
        // This reads the app-wide switch, not the state of single notification channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The URL a push carries, cleaned for sharing like any article URL.
     */
    public static String refineShareUrl(String url) {
        return UrlUtils.editShareUrl(url);
    }
}
