/*
 * Stand-in (not the vendor's code) for a callback of the consent SDK under net.norrorel.sdk,
 * which no registry here serves: the consent layer failed.
 */
package net.norrorel.sdk.common.callbacks;

import net.norrorel.sdk.common.CmpError;

public interface OnErrorCallback {
    void errorOccurred(CmpError error, String message);
}
