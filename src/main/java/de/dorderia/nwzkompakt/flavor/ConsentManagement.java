package de.dorderia.nwzkompakt.flavor;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import net.norrorel.sdk.common.callbacks.OnNotOpenedCallback;

/**
 * Wraps a consent management provider. Every consent question is answered per vendor, with vendor
 * ids passed as strings.
 */
public interface ConsentManagement {
    // Ad vendor IDs checked by isAnyAdVendorActivated()
    List<String> adVendorIds = Arrays.asList(
            "s1",
            "755",
            "s135",
            "s905"
    );

    /**
     * initializes a new instance of the Consent Management Provider (CMP).
     * <Br>
     *
     * @param callback a callback when the CMP layer was closed
     */
    void createInstance(Context context, Runnable callback, OnNotOpenedCallback onNotOpenedCallback);

    /**
     * opens the consent screen
     * <Br>
     *
     * @param callback an optional callback called when the CMP was closed.
     *
     * the callback will overwrite any callback set actively
     *
     */
    void openConsentScreen(Context context, Runnable callback);

    /**
     * @return the exported consent string as a "cmpimport=" URL parameter,
     * or an empty string if no instance was created
     */
    String getCMPParameter();

    /**
     * simple entry point for all tracking activated consents
     * @return true if firebase analytics or ga is allowed
     */
    boolean isFirebaseAnalyticsTrackingActivated();

    /**
     * simple entry point for google analytics consents
     * @return true if GA is allowed
     */
    boolean isGoogleAnalyticsTrackingActivated();

    /**
     * simple entry point for the consent of the app's own tracking
     * @return true if tracking is allowed
     */
    boolean isAppVendorTrackingActivated();

    /**
     * simple entry point for the consent of the consentmanager.net tracking
     * @return true if tracking is allowed
     */
    boolean isConsentmanagerNetTrackingActivated();

    /**
     * checks whether the instance was successfully created
     */
    boolean isInstanceCreated();

    /**
     * removes all selected states/consents
     */
    void clearAllConsent(Context context);

    /**
     * Checks consent for one vendor id, given in the same string form as adVendorIds.
     */
    boolean hasVendorConsent(String vendorId);

    /**
     * @return true if any of the ad vendor ids are activated
     */
    boolean isAnyAdVendorActivated();
}
