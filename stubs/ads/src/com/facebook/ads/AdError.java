/*
 * Stand-in for Facebook Audience Network (stubs/ads, see README): an ad service that is not rebuilt
 * here. It holds only the members that the app calls, and never delivers an ad.
 */
package com.facebook.ads;

/** Why a load failed; the stand-ins always fail with no fill. */
public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
