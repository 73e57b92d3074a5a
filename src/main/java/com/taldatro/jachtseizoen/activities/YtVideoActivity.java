/*
 * Shows the YouTube video named by the "video_id" intent extra in a fullscreen player. onCreate
 * starts initializing the player view with the API key string resource and this activity as
 * listener. onInitializationSuccess then configures a fresh player, while a restored player keeps
 * its state.
 */
package com.taldatro.jachtseizoen.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.taldatro.jachtseizoen.R;

public class YtVideoActivity extends YouTubeFailureRecoveryActivity {

    private YouTubePlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yt_video);
        playerView = findViewById(R.id.player);
        // Initialization completes asynchronously, and the ready player arrives later in
        // onInitializationSuccess.
        playerView.initialize(getString(R.string.yt_api_key), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        goFullscreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        goFullscreen();
    }

    /**
     * Returns the view initialized in onCreate, so it is null until onCreate has run.
     */
    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        String id = getIntent().getStringExtra("video_id");
        // Fresh start: go fullscreen and cue the requested video
        if (!wasRestored) {
            youTubePlayer.setShowFullscreenButton(false);
            youTubePlayer.setFullscreen(true);
            // cueVideo loads the video without starting it, and the user starts playback.
            youTubePlayer.cueVideo(id);
        }
    }

    /**
     * Applies the same window flags as VideoActivity.goFullscreen. The navigation bar returns
     * after user interaction, so this runs again on resume and on focus changes.
     */
    public void goFullscreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
