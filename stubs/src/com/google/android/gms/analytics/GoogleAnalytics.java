/*
 * Stand-in (not the vendor's code) for GoogleAnalytics of Google Analytics v3
 * (play-services-analytics), which no registry here serves. Hands out trackers and holds the
 * app-wide opt-out; nothing is sent to any server.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private volatile boolean appOptOut;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * While opted out, every tracker drops its hits.
     */
    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    boolean isAppOptOut() {
        return appOptOut;
    }

    /**
     * The tracker configured by the given XML resource. The stand-in does not read the resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }
}
