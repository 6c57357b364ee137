/*
 * Stand-in for Facebook Audience Network (stubs/ads, see README): an ad service that is not rebuilt
 * here. It holds only the members that the app calls, and never delivers an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    public void setIconColor(int color) {
    }
}
