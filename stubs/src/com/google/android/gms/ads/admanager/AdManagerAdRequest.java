/*
 * Stand-in (not the vendor's code) for AdManagerAdRequest of the Google Mobile Ads SDK
 * (play-services-ads), which no registry here serves. A request without targeting.
 */
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static final class Builder {

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
