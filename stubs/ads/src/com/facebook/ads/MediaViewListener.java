/*
 * Stand-in for Facebook Audience Network (stubs/ads, see README): an ad service that is not rebuilt
 * here. It holds only the members that the app calls, and never delivers an ad.
 */
package com.facebook.ads;

public interface MediaViewListener {
    void onVolumeChange(MediaView mediaView, float volume);

    void onPause(MediaView mediaView);

    void onPlay(MediaView mediaView);

    void onFullscreenForeground(MediaView mediaView);

    void onFullscreenBackground(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);

    void onEnterFullscreen(MediaView mediaView);

    void onComplete(MediaView mediaView);
}
