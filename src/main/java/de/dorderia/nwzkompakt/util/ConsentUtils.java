/*
 * Answers whether each kind of tracking and ads may run, and whether the Seeding Alliance ad slot
 * is active. Every tracking and ads getter first applies one shared override, returning false for
 * the nwz flavor when a pure abo exists, and otherwise passes the question to the flavor's consent
 * management. The ad slot check instead reads the IAB vendor consent string that the consent tool
 * stores in the default shared preferences.
 */
package de.dorderia.nwzkompakt.util;

import android.preference.PreferenceManager;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.component.module.DataModule;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.flavor.ConsentManagement;

/**
 * Combines the flavor's consent management with the user's abo status
 * to decide which tracking and ads are allowed.
 */
public class ConsentUtils {

    private static final int VENDOR_ID_SEEDING_ALLIANCE = 371;

    public static final String IABTCF_TCSTRING = "IABTCF_TCString";
    private static final String VENDOR_CONSENT_STRING_KEY = "IABTCF_VendorConsents";
    private final SharedPreferencesRepository sharedPreferencesRepository;
    private final ConsentManagement consentManagement;

    /**
     * Both collaborators are fetched once from the module and kept for the object's lifetime.
     */
    public ConsentUtils(DataModule dataModule) {
        sharedPreferencesRepository = dataModule.getSharedPreferencesRepository();
        consentManagement = dataModule.getConsentManagement();
    }

    public String getCMPParameter() {
        return consentManagement.getCMPParameter();
    }

    /**
     * True only when both hold; for other flavors the abo status never blocks tracking.
     */
    private boolean isConsentReasonToDisableTrackingGivenByAppFlavorAndAboStatus() {
        return Utils.isNwzFlavor() && sharedPreferencesRepository.isAboPureExisting();
    }

    public boolean isFirebaseAnalyticsTrackingActivated() {
        if(isConsentReasonToDisableTrackingGivenByAppFlavorAndAboStatus()) {
            return false;
        }
        return consentManagement.isFirebaseAnalyticsTrackingActivated();
    }

    public boolean isGoogleAnalyticsTrackingActivated() {
        if(isConsentReasonToDisableTrackingGivenByAppFlavorAndAboStatus()) {
            return false;
        }
        return consentManagement.isGoogleAnalyticsTrackingActivated();
    }

    public boolean isAppVendorTrackingActivated() {
        if(isConsentReasonToDisableTrackingGivenByAppFlavorAndAboStatus()) {
            return false;
        }
        return consentManagement.isAppVendorTrackingActivated();
    }

    public boolean isAdsActivated() {
        if(isConsentReasonToDisableTrackingGivenByAppFlavorAndAboStatus()) {
            return false;
        }
        return consentManagement.isAnyAdVendorActivated();
    }

    public boolean isConsentmanagerNetTrackingActivated() {
        if(isConsentReasonToDisableTrackingGivenByAppFlavorAndAboStatus()) {
            return false;
        }
        return consentManagement.isConsentmanagerNetTrackingActivated();
    }

    private boolean isVendorSeedingAllianceConsentGiven() {
        // For vendor 371 the relevant character is at index 370; with the empty default the length
        // test fails, so consent counts as not given.
        String vendorConsentString = getVendorConsentString();
        // one character per vendor id, starting at id 1
        return vendorConsentString.length() >= VENDOR_ID_SEEDING_ALLIANCE && "1".equals(Character.toString(vendorConsentString.charAt(VENDOR_ID_SEEDING_ALLIANCE-1)));
    }

    /**
     * Reads the IAB Transparency and Consent Framework vendor consent string, a run of 0 and 1
     * characters; returns an empty string when the key is absent.
     */
    private String getVendorConsentString() {
        return PreferenceManager
                .getDefaultSharedPreferences(App.getApplication())
                .getString(VENDOR_CONSENT_STRING_KEY, "");
    }

    /**
     * Uses the opposite abo rule to the getters above: the slot needs the nwz flavor and no pure
     * abo, so it is false for every other flavor whatever the consent.
     */
    public boolean isVendorSeedingAllianceAdSlotActive() {
        return Utils.isNwzFlavor()
                && !sharedPreferencesRepository.isAboPureExisting() &&
                isVendorSeedingAllianceConsentGiven();
    }
}
