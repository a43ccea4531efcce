/*
 * Bundles the four modules App builds so the rest of the app reaches them through one object. The
 * fields are final and set once by the constructor, so each getter returns the same instance for
 * the whole process; nothing here creates or replaces a module.
 */
package de.dorderia.nwzkompakt;

import de.dorderia.nwzkompakt.billing.BillingHelper;
import de.dorderia.nwzkompakt.component.module.DataModule;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.component.module.TrackingModule;

/**
 * Holds the app-wide modules. App builds it once, in onCreate, and hands it out through
 * App.getComponent() (Java) and App.component (Kotlin).
 */
public class AppComponent {

    private final DataModule dataModule;
    private final ThreadingModule threadingModule;
    private final TrackingModule trackingModule;
    private final BillingHelper billingHelper;

    /**
     * Package-private, so only code in this package, such as App, can build one.
     */
    AppComponent(DataModule dataModule, ThreadingModule threadingModule, TrackingModule trackingModule, BillingHelper billingHelper) {
        this.dataModule = dataModule;
        this.threadingModule = threadingModule;
        this.trackingModule = trackingModule;
        this.billingHelper = billingHelper;
    }

    public DataModule getDataModule() {
        return dataModule;
    }

    public ThreadingModule getThreadingModule() {
        return threadingModule;
    }

    public TrackingModule getTrackingModule() {
        return trackingModule;
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }
}
