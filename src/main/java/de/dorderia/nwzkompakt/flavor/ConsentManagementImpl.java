/*
 * Puts the consent SDK's CmpManager behind the ConsentManagement interface. createInstance must
 * run first. It fills the shared CmpConfig, creates and initializes cmpManager, and registers a
 * layer-closed listener that runs whatever onCloseCallback holds at that moment, so
 * openConsentScreen can replace the callback later. Until cmpManager exists, opening the screen
 * does nothing and getCMPParameter returns an empty string. Every consent query also returns
 * false, because each one goes through hasVendorConsent.
 */
package de.dorderia.nwzkompakt.flavor;

import android.content.Context;
import android.util.Log;

import de.dorderia.nwzkompakt.R;

import java.util.Arrays;
import java.util.List;

import net.norrorel.sdk.CmpManager;
import net.norrorel.sdk.common.CmpError;
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface;
import net.norrorel.sdk.common.callbacks.OnNotOpenedCallback;
import net.norrorel.sdk.consentlayer.model.CmpConfig;

/**
 * simple implementation for the setup & usage of the consentmanager.net CMP.
 */

public class ConsentManagementImpl implements ConsentManagement {

    /**
     * This holds the application context taken from the caller's context and is used only during
     * createInstance.
     */
    private Context applicationContext;
    /**
     * The field is read when the layer closes, not when the listener is built, so the most recent
     * value set by createInstance or openConsentScreen is the one that runs.
     */
    private Runnable onCloseCallback;
    private CmpManager cmpManager;

    /**
     * isAnyAdVendorActivated skips these ids, so consent for an id listed here never makes it
     * return true.
     */
    List<String> alwaysEnabledVendorIDs = Arrays.asList(
            "s23",
            "s24",
            "c35077",
            "c3885"
    );

    @Override
    public void createInstance(Context context, Runnable callback, OnNotOpenedCallback onNotOpenedCallback) {
        applicationContext = context.getApplicationContext();
        onCloseCallback = callback;

        // CmpConfig.INSTANCE is a single shared object, so these setters overwrite any earlier
        // configuration before the manager is created from it.
        CmpConfig cmpConfig = CmpConfig.INSTANCE;
        cmpConfig.setId("CMP_ID_PLACEHOLDER");
        cmpConfig.setDomain("delivery.norrorel.net");
        cmpConfig.setAppName(context.getString(R.string.app_name));
        cmpConfig.setLanguage("DE");
        cmpConfig.setTimeout(5000);

        // The four lambdas handle layer opened, layer closed, layer not opened, and error, in that
        // order. Only the closed and not-opened events reach the app; the other two are only
        // logged.
        cmpManager = CmpManager.createInstance(
                applicationContext,
                cmpConfig,
                () -> {
                    Log.d("CMP:ConsentManager:", "onConsentLayerOpened");
                },
                () -> {
                    Log.d("CMP:ConsentManager:", "onConsentLayerClosed");
                    if (onCloseCallback != null) {
                        onCloseCallback.run();
                    }
                },
                () -> {
                    Log.d("CMP:ConsentManager:", "onConsentLayerNotOpened");
                    // The captured onNotOpenedCallback comes from this call and may be null.
                    if (onNotOpenedCallback != null) {
                        onNotOpenedCallback.onConsentLayerNotOpened();
                    }
                },
                (error, message) -> {
                    Log.d("CMP:ConsentManager:", "onErrorOccurred:" + error + ", message:" + message);
                }
        );

        // The field is reassigned because initialize returns the manager to use from here on. Each
        // listener override only adds a log line before deferring to the interface default.
        cmpManager = cmpManager.initialize(applicationContext, new CmpLayerAppEventListenerInterface() {
            @Override
            public void onCloseRequest() {
                Log.d("CMP:ConsentManager:", "CmpLayerAppEventListenerInterface:onCloseRequest");
                CmpLayerAppEventListenerInterface.super.onCloseRequest();
            }

            @Override
            public void onError(final CmpError error, final String message) {
                Log.d("CMP:ConsentManager:", "CmpLayerAppEventListenerInterface:onError");
                CmpLayerAppEventListenerInterface.super.onError(error, message);
            }

            @Override
            public void onOpenRequest() {
                Log.d("CMP:ConsentManager:", "CmpLayerAppEventListenerInterface:onOpenRequest");
                CmpLayerAppEventListenerInterface.super.onOpenRequest();
            }
        });
    }

    @Override
    public void openConsentScreen(Context context, Runnable callback) {
        if (cmpManager != null) {
            // A null callback keeps the current one, so the callback given to createInstance stays
            // in effect.
            if (callback != null) {
                onCloseCallback = callback;
            }
            cmpManager.openConsentLayer(context);
        }
    }

    @Override
    public String getCMPParameter() {
        String param = "";
        if (cmpManager != null) {
            // The exported string is appended unchanged; if exportCmpString returned abc, the
            // result would be cmpimport=abc.
            param = "cmpimport=" + cmpManager.exportCmpString();
        }
        return param;
    }

    @Override
    public boolean isFirebaseAnalyticsTrackingActivated() {
        // This is true when vendor c6559 has consent or when the check in
        // isGoogleAnalyticsTrackingActivated passes, so consent for either vendor is enough.
        return hasVendorConsent("c6559") || isGoogleAnalyticsTrackingActivated();
    }

    @Override
    public boolean isGoogleAnalyticsTrackingActivated() {
        return hasVendorConsent("s26");
    }

    @Override
    public boolean isAppVendorTrackingActivated() {
        return hasVendorConsent("c977");
    }

    @Override
    public boolean isConsentmanagerNetTrackingActivated() {
        return hasVendorConsent("s23");
    }

    @Override
    public boolean isInstanceCreated() {
        return cmpManager != null;
    }

    @Override
    public void clearAllConsent(Context context) {
        // The static reset only takes the given context, so it does not need cmpManager, and it
        // leaves the field and isInstanceCreated unchanged.
        CmpManager.Companion.reset(context);
    }

    @Override
    public boolean isAnyAdVendorActivated() {
        // The loop checks adVendorIds in list order and returns on the first consented id. For
        // example, if only 755 has consent, s1 is checked first, then 755 returns true and s135
        // and s905 are never queried.
        for (String vendorId : adVendorIds) {
            if (alwaysEnabledVendorIDs.contains(vendorId)) {
                continue;
            }
            // hasVendorConsent answers false while no instance is created (e.g. an article screen
            // restored without the main screen)
            if (hasVendorConsent(vendorId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasVendorConsent(String id) {
        // A null id answers false before the SDK is reached.
        if (id == null) {
            return false;
        } else {
            // Without a created manager there is no consent state to ask, so the answer is false.
            if (cmpManager != null) {
                return cmpManager.hasVendorConsent(id);
            } else {
                return false;
            }
        }
    }
}
