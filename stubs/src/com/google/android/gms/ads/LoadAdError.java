/*
 * Stand-in (not the vendor's code) for LoadAdError of the Google Mobile Ads SDK
 * (play-services-ads), which no registry here serves. Why an ad request brought no ad.
 */
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
