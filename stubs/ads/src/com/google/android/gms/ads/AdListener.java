/*
 * Stand-in for Google Mobile Ads (stubs/ads, see README): an ad service that is not rebuilt here.
 * It holds only the members that the app calls, and never loads an ad.
 */
package com.google.android.gms.ads;

/** The callbacks of an ad; the stand-ins call none of them, as no ad ever loads. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
