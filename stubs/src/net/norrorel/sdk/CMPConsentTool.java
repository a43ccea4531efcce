/*
 * Stand-in (not the vendor's code) for CMPConsentTool of the consent SDK under net.norrorel.sdk,
 * which no registry here serves. Only its log, which the SDK's storage class (CMPStorageV2) calls.
 */
package net.norrorel.sdk;

import android.util.Log;

public final class CMPConsentTool {

    private static final String TAG = "CMP";

    private CMPConsentTool() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
