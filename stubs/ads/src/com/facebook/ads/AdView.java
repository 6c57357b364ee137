/*
 * Stand-in for Facebook Audience Network (stubs/ads, see README): an ad service that is not rebuilt
 * here. It holds only the members that the app calls, and never delivers an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner: loadAd reports onError, so the app falls back to its other banner. */
public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        NoFill.report(this, () -> adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
