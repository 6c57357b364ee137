/*
 * Stand-in for Google Mobile Ads (stubs/ads, see README): an ad service that is not rebuilt here.
 * It holds only the members that the app calls, and never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that stays empty: loadAd never fills it and the listener is never called. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
