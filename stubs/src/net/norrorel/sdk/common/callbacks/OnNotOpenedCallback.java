/*
 * Stand-in (not the vendor's code) for a callback of the consent SDK under net.norrorel.sdk,
 * which no registry here serves: the consent layer was not opened.
 */
package net.norrorel.sdk.common.callbacks;

public interface OnNotOpenedCallback {
    void onConsentLayerNotOpened();
}
