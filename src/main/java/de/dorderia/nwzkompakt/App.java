/*
 * Runs the process-wide setup when Android creates the application. Fresco is configured first.
 * Then the data, threading, tracking and billing modules are built and wrapped in one
 * AppComponent. Last, the push SDK is set up. The static fields stay null until onCreate has run,
 * and afterwards they keep the same objects for the life of the process.
 */
package de.dorderia.nwzkompakt;

import android.app.Application;

import com.cleverpush.Notification;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import de.dorderia.nwzkompakt.billing.BillingHelper;
import de.dorderia.nwzkompakt.component.module.DataModule;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.component.module.TrackingModule;

/**
 * The application: builds the modules once, in onCreate, and holds them for the whole process.
 * Java reads them through getComponent(), Kotlin through the field component.
 */
public class App extends Application {

    public static AppComponent component;

    public static PushManager pushManager;

    private static App application;

    /**
     * The push message the app was opened with, until its article has been opened.
     */
    public Notification pendingPushNotification;

    public static AppComponent getComponent() {
        return component;
    }

    public static App getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getApplication() already answers while the modules
        // below are built.
        application = this;
        // Java memory and transcoder: the carousel's SimpleDraweeView needs no native code then
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build(), null, false);

        // Built first because TrackingModule and BillingHelper take it, its event bus and its
        // preferences. Since DataModule makes that bus only once, BillingHelper posts to the same
        // AppEventBus that every later getDataModule().getAppEventBus() caller sees.
        DataModule dataModule = new DataModule(this);
        ThreadingModule threadingModule = new ThreadingModule();
        TrackingModule trackingModule = new TrackingModule(this, dataModule);
        BillingHelper billingHelper = new BillingHelper(this, dataModule.getAppEventBus(), dataModule.getSharedPreferencesRepository());
        component = new AppComponent(dataModule, threadingModule, trackingModule, billingHelper);

        pushManager = new PushManager(this);
        // The callback is empty: at start nothing waits for the push SDK.
        pushManager.initialize(() -> {
        });
    }

    /**
     * Drops the state this process holds about the current session, before the app restarts in
     * another environment (DrawerFragment.setUpConfig).
     */
    public void resetApp() {
        // Only the pending push is cleared; component, pushManager and the objects the modules
        // have cached are left as they are.
        pendingPushNotification = null;
    }
}
