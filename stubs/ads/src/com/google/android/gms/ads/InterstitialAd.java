/*
 * Stand-in for Google Mobile Ads (stubs/ads, see README): an ad service that is not rebuilt here.
 * It holds only the members that the app calls, and never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that is never loaded, so isLoaded is always false and show does nothing. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
