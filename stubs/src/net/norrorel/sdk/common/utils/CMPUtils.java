/*
 * Stand-in (not the vendor's code) for CMPUtils of the consent SDK under net.norrorel.sdk, which
 * no registry here serves. The StrictMode helpers CMPStorageV2 wraps its preference reads and
 * writes in: allow disk access on this thread, then put the old policy back.
 */
package net.norrorel.sdk.common.utils;

import android.os.StrictMode;

public final class CMPUtils {

    private CMPUtils() {
    }

    /**
     * Allows disk reads on this thread and returns the policy that was in force.
     */
    public static StrictMode.ThreadPolicy enableDiskReads() {
        return StrictMode.allowThreadDiskReads();
    }

    /**
     * Allows disk reads and writes on this thread and returns the policy that was in force.
     */
    public static StrictMode.ThreadPolicy enableDiskReadsWrites() {
        return StrictMode.allowThreadDiskWrites();
    }

    public static void resetStrictMode(StrictMode.ThreadPolicy policy) {
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Puts the policy back and passes the value through, so a read can be wrapped in one line.
     */
    public static <T> T resetStrictMode(StrictMode.ThreadPolicy policy, T value) {
        StrictMode.setThreadPolicy(policy);
        return value;
    }
}
