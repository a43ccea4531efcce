/*
 * Stand-in (not the vendor's code) for AdListener of the Google Mobile Ads SDK
 * (play-services-ads), which no registry here serves. The events of a banner; each does nothing
 * unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
