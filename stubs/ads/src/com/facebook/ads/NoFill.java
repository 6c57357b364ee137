/*
 * Stand-in for Facebook Audience Network (stubs/ads, see README): an ad service that is not rebuilt
 * here. It holds only the members that the app calls, and never delivers an ad.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** The one answer of every load here: onError with no fill, posted to the main thread. */
final class NoFill {
    private NoFill() {
    }

    /** Posted, so a listener that the app sets right after loadAd still hears of it. */
    static void report(final Ad ad, final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    interface ListenerSource {
        AdListener listener();
    }
}
