/*
 * Writes a message to Timber at debug level.
 */
package de.dorderia.nwzkompakt.util;

import timber.log.Timber;

/**
 * Debug log line through Timber.
 */
public class LogUtils {

    public static void log(String message) {
        Timber.d(message);
    }
}
