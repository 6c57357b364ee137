/*
 * Stand-in for Facebook Audience Network (stubs/ads, see README): an ad service that is not rebuilt
 * here. It holds only the members that the app calls, and never delivers an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** What a native ad and a native banner share; never loaded, so its texts stay empty. */
public abstract class NativeAdBase implements Ad {
    private NativeAdListener adListener;

    public NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        NoFill.report(this, () -> adListener);
    }

    public void destroy() {
        adListener = null;
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }
}
