/*
 * Wraps the push SDK setup so that App and the environment switch start it the same way.
 */
package de.dorderia.nwzkompakt;

import android.app.Application;

import com.cleverpush.CleverPush;

/**
 * Sets up the push SDK (CleverPush) for the app. App initializes it at start;
 * DrawerFragment.setUpConfig initializes it again after switching the environment.
 */
public class PushManager {

    private final Application application;

    public PushManager(Application application) {
        this.application = application;
    }

    /**
     * Binds the push SDK to the application context, then runs onInitialized.
     */
    public void initialize(Runnable onInitialized) {
        // Only the side effect of getInstance is needed; onInitialized then runs at once on the
        // caller's thread, not from an SDK callback.
        CleverPush.getInstance(application);
        onInitialized.run();
    }
}
