/*
 * Stand-in for Facebook Audience Network (stubs/ads, see README): an ad service that is not rebuilt
 * here. It holds only the members that the app calls, and never delivers an ad.
 */
package com.facebook.ads;

/** An ad unit that the app loads. */
public interface Ad {
}
