/*
 * Plays the video at the "url" intent extra fullscreen, with standard media controls. mPaused
 * records whether onPause actually paused playback, so onResume resumes only in that case.
 * Fullscreen is reapplied on every resume and window focus change.
 */
package com.taldatro.jachtseizoen.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.taldatro.jachtseizoen.R;

public class VideoActivity extends BaseActivity {

    private VideoView mVideoView;
    private boolean mPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        mVideoView = findViewById(R.id.video_view);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mediaController.setMediaPlayer(mVideoView);
        Uri video = Uri.parse(getIntent().getStringExtra("url"));
        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoURI(video);
        mVideoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPaused) {
            mVideoView.resume();
            mPaused = false;
        }
        goFullscreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Videos that cannot pause keep playing, and mPaused stays false so onResume does not call
        // resume.
        if (mVideoView.canPause()) {
            mVideoView.pause();
            mPaused = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        goFullscreen();
    }

    /**
     * FLAG_FULLSCREEN hides the status bar. SYSTEM_UI_FLAG_HIDE_NAVIGATION hides the navigation
     * bar only until the user touches the screen, which is why this is called again on resume and
     * on focus changes.
     */
    public void goFullscreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
