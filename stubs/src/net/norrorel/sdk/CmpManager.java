/*
 * Stand-in (not the vendor's code) for CmpManager of the consent SDK under net.norrorel.sdk
 * ("consentmanager.net CMP"), which no registry here serves. No consent server is reached and no
 * layer is drawn: opening the consent layer records an "accept all" choice at once, through the
 * checked-in CMPStorageV2, into the IAB TCF keys (IABTCF_*) of the default SharedPreferences, and
 * then reports the layer closed. Consent questions are answered from what is stored there, so
 * reset() takes every consent back.
 */
package net.norrorel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface;
import net.norrorel.sdk.common.callbacks.OnCloseCallback;
import net.norrorel.sdk.common.callbacks.OnErrorCallback;
import net.norrorel.sdk.common.callbacks.OnNotOpenedCallback;
import net.norrorel.sdk.common.callbacks.OnOpenCallback;
import net.norrorel.sdk.consentlayer.model.CmpConfig;
import net.norrorel.sdk.consentlayer.model.RegulationStatus;
import net.norrorel.sdk.shared.infrastructure.memory.CMPStorageV2;

public final class CmpManager {

    public static final Companion Companion = new Companion();

    /**
     * "Accept all" consents to the IAB vendors 1 to this id: one "1" per vendor in the vendor
     * consent string.
     */
    private static final int HIGHEST_IAB_VENDOR_ID = 1000;
    /**
     * The IAB TCF v2.2 purposes.
     */
    private static final int PURPOSE_COUNT = 11;
    /**
     * The consent string the stand-in stores for "accept all"; it holds only URL-safe characters,
     * as the app puts it into URLs.
     */
    private static final String ACCEPT_ALL_CONSENT_STRING = "standin-accept-all";

    private final Context context;
    private final OnOpenCallback onOpen;
    private final OnCloseCallback onClose;
    private final OnNotOpenedCallback onNotOpened;
    private final OnErrorCallback onError;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CmpLayerAppEventListenerInterface appEventListener;

    private CmpManager(Context context, OnOpenCallback onOpen, OnCloseCallback onClose,
                       OnNotOpenedCallback onNotOpened, OnErrorCallback onError) {
        this.context = context.getApplicationContext();
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onNotOpened = onNotOpened;
        this.onError = onError;
    }

    /**
     * The callbacks run on the main thread. The stand-in never fails, so onError is never called.
     */
    public static CmpManager createInstance(Context context, CmpConfig config, OnOpenCallback onOpen,
                                            OnCloseCallback onClose, OnNotOpenedCallback onNotOpened,
                                            OnErrorCallback onError) {
        return new CmpManager(context, onOpen, onClose, onNotOpened, onError);
    }

    /**
     * Starts the manager. The stand-in never opens the consent layer by itself, so it reports
     * "not opened"; the app opens the layer with openConsentLayer.
     */
    public CmpManager initialize(Context context, CmpLayerAppEventListenerInterface appEventListener) {
        this.appEventListener = appEventListener;
        mainHandler.post(() -> {
            if (onNotOpened != null) {
                onNotOpened.onConsentLayerNotOpened();
            }
        });
        return this;
    }

    /**
     * Opens the consent layer; in the stand-in the user accepts all at once. The callbacks come
     * later on the main thread, as they would after a real layer.
     */
    public void openConsentLayer(Context context) {
        mainHandler.post(() -> {
            if (onOpen != null) {
                onOpen.onConsentLayerOpened();
            }
            storeAcceptAll();
            if (onClose != null) {
                onClose.onConsentLayerClosed();
            }
        });
    }

    /**
     * The stored consent string, or "" when no choice is stored.
     */
    public String exportCmpString() {
        return CMPStorageV2.getTCString(context);
    }

    /**
     * A numeric id is an IAB vendor id, answered from the vendor consent string (one character per
     * id, from id 1). Any other id (the CMP's own vendor ids such as "s23" or "c977") has consent
     * when a choice is stored, as the only choice the stand-in records is "accept all".
     */
    public boolean hasVendorConsent(String vendorId) {
        if (vendorId == null || vendorId.isEmpty()) {
            return false;
        }
        if (vendorId.chars().allMatch(Character::isDigit)) {
            String vendorConsents = CMPStorageV2.getVendorConsents(context);
            int id;
            try {
                id = Integer.parseInt(vendorId);
            } catch (NumberFormatException e) {
                return false;
            }
            return id >= 1 && id <= vendorConsents.length() && vendorConsents.charAt(id - 1) == '1';
        }
        return !CMPStorageV2.getTCString(context).isEmpty();
    }

    private void storeAcceptAll() {
        CMPStorageV2.setTCString(context, ACCEPT_ALL_CONSENT_STRING);
        CMPStorageV2.setVendorConsents(context, ones(HIGHEST_IAB_VENDOR_ID));
        CMPStorageV2.setPurposeConsents(context, ones(PURPOSE_COUNT));
        CMPStorageV2.setGDPRApplies(context, true);
        CMPStorageV2.setRegulationStatus(context, RegulationStatus.GDPR);
        CMPStorageV2.commit();
    }

    private static String ones(int count) {
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append('1');
        }
        return builder.toString();
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Removes every stored consent.
         */
        public void reset(Context context) {
            CMPStorageV2.clearConsents(context);
        }
    }
}
