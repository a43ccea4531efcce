/*
 * Stand-in (not the vendor's code) for Tracker of Google Analytics v3 (play-services-analytics),
 * which no registry here serves. Hits are logged, not sent, and dropped while the app is opted
 * out.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final GoogleAnalytics analytics;
    private String screenName;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    /**
     * The screen every later hit belongs to.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (analytics.isAppOptOut()) {
            return;
        }
        Log.d(TAG, "hit " + hit + " on screen " + screenName);
    }
}
