/*
 * Stores the SDK's consent data in the app's default SharedPreferences, using IABTCF_ keys plus
 * one CMP_ key. Static getters return a fallback when a key is absent, and static setters write a
 * value or, on null, remove the key. Every setter works through one cached static Editor from
 * getEditor and calls apply on it, so a change reaches the in-memory preferences at once; commit
 * applies that editor and discards it. Each disk access sits between a CMPUtils call that returns
 * a StrictMode.ThreadPolicy and a CMPUtils.resetStrictMode call that takes that policy back.
 * Publisher restrictions use one key per purpose number, and both clearConsents and
 * getPublisherRestrictions walk those keys from 1 up to the first missing one.
 */
package net.norrorel.sdk.shared.infrastructure.memory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.LinkedList;
import java.util.List;

import net.norrorel.sdk.CMPConsentTool;
import net.norrorel.sdk.common.decoder.PublisherRestriction;
import net.norrorel.sdk.common.utils.CMPUtils;
import net.norrorel.sdk.consentlayer.model.RegulationStatus;

@Keep
public class CMPStorageV2 extends CMPStorage {

    /**
     * Log tag, used only by setRegulationStatus.
     */
    private static final String TAG = "CMP:Storage";

    /**
     * Editor shared by every setter. It is created lazily in getEditor and set back to null by
     * commit, so all writes between two commits go through the same instance.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Preference keys. Every key except REGULATION_STATUS uses the IABTCF_ prefix; the three
     * boolean flags among them are stored as int 1 or 0, not as booleans.
     */
    private static final String TC_STRING = "IABTCF_TCString";
    private static final String POLICY_VERSION = "IABTCF_PolicyVersion";
    private static final String PUBLISHER_CC = "IABTCF_PublisherCC";
    private static final String CMP_SDK_VERSION = "IABTCF_CmpSdkVersion";
    private static final String CMP_SDK_ID = "IABTCF_CmpSdkID";
    private static final String VENDOR_CONSENTS = "IABTCF_VendorConsents";
    private static final String VENDOR_LEGITIMATE_INTERESTS = "IABTCF_VendorLegitimateInterests";
    private static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    private static final String PURPOSE_LEGITIMATE_INTERESTS = "IABTCF_PurposeLegitimateInterests";
    private static final String SPECIAL_FEATURES_OPT_INS = "IABTCF_SpecialFeaturesOptIns";
    private static final String PUBLISHER_CONSENT = "IABTCF_PublisherConsent";
    private static final String PUBLISHER_LEGITIMATE_INTERESTS = "IABTCF_PublisherLegitimateInterests";
    private static final String PUBLISHER_CUSTOM_PURPOSES_CONSENTS = "IABTCF_PublisherCustomPurposesConsents";
    private static final String PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS = "IABTCF_PublisherCustomPurposesLegitimateInterests";
    private static final String GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String USE_NONE_STANDARD_STACKS = "IABTCF_UseNonStandardStacks";
    private static final String PURPOSE_ONE_TREATMENT = "IABTCF_PurposeOneTreatment";
    /**
     * Holds the int from RegulationStatus.getValue, which is read back through
     * RegulationStatus.fromInt.
     */
    private static final String REGULATION_STATUS = "CMP_REGULATION_STATUS";
    /**
     * Format pattern that gives one key per purpose: purpose 3 maps to
     * IABTCF_PublisherRestrictions3.
     */
    private static final String PUBLISHER_RESTRICTIONS = "IABTCF_PublisherRestrictions%d";

    /**
     * Removes every stored value and resets the three flags. Restriction keys are deleted from 1
     * upward only while the next index exists, so with keys 1, 2 and 4 present, keys 1 and 2 go
     * and key 4 stays. String and Integer fields are removed, but the three flag setters write 0,
     * so their getters then return 0 rather than EMPTY_DEFAULT_INT.
     */
    public static void clearConsents(Context context) {
        // The loop condition reads preferences on each pass, so disk reads stay allowed for the
        // whole loop; each setter it calls switches to its own policy and back.
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        for (int i = 1; PreferenceManager.getDefaultSharedPreferences(context).contains(String.format(PUBLISHER_RESTRICTIONS, i)); i++) {
            setPublisherRestriction(context, i, null);
        }
        CMPUtils.resetStrictMode(policy);
        setTCString(context, null);
        setPublisherCC(context, null);
        setPolicyVersion(context, null);
        setSDKVersion(context, null);
        setSDKID(context, null);
        setVendorConsents(context, null);
        setVendorLegitimateInterests(context, null);
        setPurposeConsents(context, null);
        setPurposeLegitimateInterests(context, null);
        setSpecialFeaturesOptIns(context, null);
        setPublisherConsent(context, null);
        setPublisherLegitimateInterests(context, null);
        setPublisherCustomPurposesConsents(context, null);
        setPublisherCustomPurposesLegitimateInterests(context, null);
        setPurposeOneTreatment(context, false);
        setGDPRApplies(context, false);
        setUseNonStandardStacks(context, false);
        setRegulationStatus(context, null);
        // Each setter has already applied its change, so this call mainly drops the cached editor
        // before the next write.
        commit();
    }

    /**
     * Applies any pending edits on the shared editor and clears it, so the next getEditor call
     * opens a fresh one, which may come from a different Context. Does nothing if no setter has
     * run since the last commit.
     */
    public static void commit() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    /**
     * Returns the cached editor, creating it from the default preferences of the given context on
     * first use. Later calls ignore their context until commit clears the field.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        return editor;
    }

    /**
     * Returns what setGDPRApplies wrote (1 for true, 0 for false), or EMPTY_DEFAULT_INT from
     * CMPStorage if the key was never written.
     */
    public static int getGDPRApplies(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        // The policy from enableDiskReads is handed to resetStrictMode together with the value
        // read, and its result is returned. Every getter below follows the same pattern.
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getInt(GDPR_APPLIES, EMPTY_DEFAULT_INT));

    }

    public static int getPolicyVersion(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getInt(POLICY_VERSION, EMPTY_DEFAULT_INT));
    }

    /**
     * String getters fall back to an empty string, so a removed key and a stored empty string read
     * back the same.
     */
    public static String getPublisherCC(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(PUBLISHER_CC, ""));
    }

    public static String getPublisherConsent(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(PUBLISHER_CONSENT, ""));
    }

    public static String getPublisherCustomPurposesConsents(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(PUBLISHER_CUSTOM_PURPOSES_CONSENTS, ""));
    }

    public static String getPublisherCustomPurposesLegitimateInterests(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS, ""));
    }

    public static String getPublisherLegitimateInterests(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(PUBLISHER_LEGITIMATE_INTERESTS, ""));
    }

    /**
     * Reads the vendor string stored for one purpose and pairs it with that purpose id. An absent
     * key and a stored empty string both give null, which is what ends the loop in
     * getPublisherRestrictions.
     */
    public static PublisherRestriction getPublisherRestriction(Context context, int purposeID) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        String vendorsString = CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(String.format(PUBLISHER_RESTRICTIONS, purposeID), ""));
        return !"".equals(vendorsString) ?
                new PublisherRestriction(purposeID, vendorsString)
                : null;
    }

    /**
     * Collects restrictions from purpose 1 upward and stops at the first index that yields null.
     * With keys 1, 2 and 4, only 1 and 2 are returned. An empty list means index 1 has no value.
     */
    public static List<PublisherRestriction> getPublisherRestrictions(Context context) {
        List<PublisherRestriction> returnList = new LinkedList<>();
        // Each present index is read twice, once for the loop test and once for the add, so each
        // result is a new PublisherRestriction built from the same stored string.
        for (int i = 1; getPublisherRestriction(context, i) != null; i++) {
            returnList.add(getPublisherRestriction(context, i));
        }
        return returnList;
    }

    public static String getPurposeConsents(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(PURPOSE_CONSENTS, ""));
    }

    public static String getPurposeLegitimateInterests(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(PURPOSE_LEGITIMATE_INTERESTS, ""));
    }

    /**
     * Returns 1 or 0 as written by setPurposeOneTreatment, or EMPTY_DEFAULT_INT if the key is
     * absent.
     */
    public static int getPurposeOneTreatment(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getInt(PURPOSE_ONE_TREATMENT, EMPTY_DEFAULT_INT));
    }

    /**
     * When the key is absent, fromInt receives EMPTY_DEFAULT_INT; what that maps to is decided in
     * RegulationStatus.
     */
    public static RegulationStatus getRegulationStatus(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return RegulationStatus.fromInt(CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getInt(REGULATION_STATUS, EMPTY_DEFAULT_INT)));
    }

    public static int getSDKID(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getInt(CMP_SDK_ID, EMPTY_DEFAULT_INT));
    }

    public static int getSDKVersion(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getInt(CMP_SDK_VERSION, EMPTY_DEFAULT_INT));
    }

    public static String getSpecialFeaturesOptIns(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(SPECIAL_FEATURES_OPT_INS, ""));
    }

    public static String getTCString(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(TC_STRING, ""));
    }

    /**
     * Reads the int flag written by setUseNonStandardStacks, not a boolean.
     */
    public static int getUseNonStandardStacks(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getInt(USE_NONE_STANDARD_STACKS, EMPTY_DEFAULT_INT));
    }

    public static String getVendorConsents(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(VENDOR_CONSENTS, ""));
    }

    public static String getVendorLegitimateInterests(Context context) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReads();
        return CMPUtils.resetStrictMode(policy, PreferenceManager.getDefaultSharedPreferences(context).getString(VENDOR_LEGITIMATE_INTERESTS, ""));
    }

    /**
     * Never removes the key: true writes 1 and false writes 0. The change is applied at once, so
     * getters see it before commit runs.
     */
    public static void setGDPRApplies(Context context, boolean value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        getEditor(context).putInt(GDPR_APPLIES, value ? 1 : 0).apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * Integer setters store the value or, for null, remove the key so the getter falls back to
     * EMPTY_DEFAULT_INT. setSDKID and setSDKVersion follow the same pattern.
     */
    public static void setPolicyVersion(Context context, Integer value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putInt(POLICY_VERSION, value);
        } else {
            edit.remove(POLICY_VERSION);
        }
        // apply moves this change into the in-memory preferences now and writes it to disk in the
        // background; the editor stays cached for later setters.
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * String setters store the value or, for null, remove the key, after which the matching getter
     * returns an empty string.
     */
    public static void setPublisherCC(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(PUBLISHER_CC, value);
        } else {
            edit.remove(PUBLISHER_CC);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    public static void setPublisherConsent(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(PUBLISHER_CONSENT, value);
        } else {
            edit.remove(PUBLISHER_CONSENT);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    public static void setPublisherCustomPurposesConsents(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(PUBLISHER_CUSTOM_PURPOSES_CONSENTS, value);
        } else {
            edit.remove(PUBLISHER_CUSTOM_PURPOSES_CONSENTS);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    public static void setPublisherCustomPurposesLegitimateInterests(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS, value);
        } else {
            edit.remove(PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    public static void setPublisherLegitimateInterests(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(PUBLISHER_LEGITIMATE_INTERESTS, value);
        } else {
            edit.remove(PUBLISHER_LEGITIMATE_INTERESTS);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * Stores a vendor string that is already serialized for purposeID, or removes that purpose's
     * key when vendorsString is null. The purpose id comes second here but third in the overload
     * below.
     */
    public static void setPublisherRestriction(Context context, int purposeID, String vendorsString) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (vendorsString != null) {
            edit.putString(String.format(PUBLISHER_RESTRICTIONS, purposeID), vendorsString);
        } else {
            edit.remove(String.format(PUBLISHER_RESTRICTIONS, purposeID));
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * Serializes the restriction with getVendorsAsNSUSerDefaultsString and stores it under the
     * purposeID passed in, which need not match the restriction's own purpose id; null removes the
     * key.
     */
    public static void setPublisherRestriction(Context context, PublisherRestriction publisherRestriction, int purposeID) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (publisherRestriction != null) {
            edit.putString(String.format(PUBLISHER_RESTRICTIONS, purposeID), publisherRestriction.getVendorsAsNSUSerDefaultsString());
        } else {
            edit.remove(String.format(PUBLISHER_RESTRICTIONS, purposeID));
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * Writes each entry under its own getPurposeId. Stored purposes missing from the list keep
     * their values, so the list is merged in rather than replacing what is there. A null list or a
     * null element throws NullPointerException, because size or getPurposeId is called on it.
     */
    public static void setPublisherRestrictions(Context context, List<PublisherRestriction> list) {
        for (int i = 0; i < list.size(); i++) {
            setPublisherRestriction(context, list.get(i), list.get(i).getPurposeId());
        }
    }

    public static void setPurposeConsents(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(PURPOSE_CONSENTS, value);
        } else {
            edit.remove(PURPOSE_CONSENTS);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    public static void setPurposeLegitimateInterests(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(PURPOSE_LEGITIMATE_INTERESTS, value);
        } else {
            edit.remove(PURPOSE_LEGITIMATE_INTERESTS);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * Stored as int 1 or 0, so getPurposeOneTreatment returns an int. clearConsents writes 0 here
     * instead of removing the key.
     */
    public static void setPurposeOneTreatment(Context context, boolean value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        getEditor(context).putInt(PURPOSE_ONE_TREATMENT, value ? 1 : 0).apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * Stores status.getValue as an int and logs it at debug level. Null removes the key, after
     * which getRegulationStatus passes EMPTY_DEFAULT_INT to fromInt.
     */
    public static void setRegulationStatus(Context context, RegulationStatus status) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        if (status != null) {
            Log.d(TAG, String.format("setting regulationstatus: %s", status.getValue()));
            getEditor(context).putInt(REGULATION_STATUS, status.getValue()).apply();
        } else {
            getEditor(context).remove(REGULATION_STATUS).apply();
        }
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * Null removes the key; clearConsents relies on this, so getSDKID returns EMPTY_DEFAULT_INT
     * after a clear.
     */
    public static void setSDKID(Context context, Integer value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putInt(CMP_SDK_ID, value);
        } else {
            edit.remove(CMP_SDK_ID);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    public static void setSDKVersion(Context context, Integer value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putInt(CMP_SDK_VERSION, value);
        } else {
            edit.remove(CMP_SDK_VERSION);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    public static void setSpecialFeaturesOptIns(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(SPECIAL_FEATURES_OPT_INS, value);
        } else {
            edit.remove(SPECIAL_FEATURES_OPT_INS);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * The value is logged through CMPConsentTool.log before it is written, including the null
     * passed in during clearConsents.
     */
    public static void setTCString(Context context, String value) {
        CMPConsentTool.log("Saving Consent TCString: " + value);
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(TC_STRING, value);
        } else {
            edit.remove(TC_STRING);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * Same 1 or 0 encoding as setGDPRApplies; the key is never removed, only overwritten.
     */
    public static void setUseNonStandardStacks(Context context, boolean value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        getEditor(context).putInt(USE_NONE_STANDARD_STACKS, value ? 1 : 0).apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * Read back by getVendorConsents, which returns an empty string after a null here removes the
     * key.
     */
    public static void setVendorConsents(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(VENDOR_CONSENTS, value);
        } else {
            edit.remove(VENDOR_CONSENTS);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }

    /**
     * clearConsents passes null here, which deletes the key instead of storing an empty value.
     */
    public static void setVendorLegitimateInterests(Context context, String value) {
        StrictMode.ThreadPolicy policy = CMPUtils.enableDiskReadsWrites();
        SharedPreferences.Editor edit = getEditor(context);
        if (value != null) {
            edit.putString(VENDOR_LEGITIMATE_INTERESTS, value);
        } else {
            edit.remove(VENDOR_LEGITIMATE_INTERESTS);
        }
        edit.apply();
        CMPUtils.resetStrictMode(policy);
    }
}
