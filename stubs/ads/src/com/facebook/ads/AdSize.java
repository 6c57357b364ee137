/*
 * Stand-in for Facebook Audience Network (stubs/ads, see README): an ad service that is not rebuilt
 * here. It holds only the members that the app calls, and never delivers an ad.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
