/*
 * Stand-in (not the vendor's code) for AdSize of the Google Mobile Ads SDK
 * (play-services-ads), which no registry here serves. A banner size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
