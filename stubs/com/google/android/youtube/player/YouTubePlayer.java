// Stand-in for the YouTube Android Player API (not served); see YouTubePlayerView.java.
package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player (see {@link YouTubePlayerView}): plays
 * nothing, and records the video cued and the fullscreen settings.
 */
public class YouTubePlayer {

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    private String cuedVideo;
    private boolean fullscreen;
    private boolean showFullscreenButton = true;

    public void cueVideo(String videoId) {
        cuedVideo = videoId;
    }

    public String getCuedVideo() {
        return cuedVideo;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
    }

    public boolean isShowFullscreenButton() {
        return showFullscreenButton;
    }
}
