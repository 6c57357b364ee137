/*
 * Stand-in for Google Mobile Ads (stubs/ads, see README): an ad service that is not rebuilt here.
 * It holds only the members that the app calls, and never loads an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
