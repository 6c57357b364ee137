/*
 * Stand-in for Facebook Audience Network (stubs/ads, see README): an ad service that is not rebuilt
 * here. It holds only the members that the app calls, and never delivers an ad.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
