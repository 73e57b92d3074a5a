/*
 * Fetches a video URI from the API and plays it full screen in a VideoView as soon as it is
 * prepared. When playback ends, it stores UNSKIPPABLE_VIDEO_PLAYED as true and opens
 * OnboardingActivity in a cleared task. A playback error or an API failure shows a generic toast
 * and finishes without setting the flag.
 */
package com.taldatro.jachtseizoen.activities.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.model.VideoResponse;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.api.setup.OnApiFailureListener;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;

public class UnskippableVideoActivity extends BaseActivity {

    /**
     * Preference key written as true only by handleCompletion.
     */
    public static final String UNSKIPPABLE_VIDEO_PLAYED = "unskippableVideoPlayed";

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unskippable_video);

        mVideoView = findViewById(R.id.unskippable_video);
        // setVideoURI triggers preparation, and playback starts only from this callback once the
        // media is ready.
        mVideoView.setOnPreparedListener(mp -> mVideoView.start());
        mVideoView.setOnCompletionListener(mp -> handleCompletion());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and the user is not sent on to onboarding.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            handleError();
            return true;
        });

        // The listeners above are attached before the URI is set, so none of the playback
        // callbacks can be missed.
        APIManager.getInstance().getVideo(response -> mVideoView.setVideoURI(response.getVideoUri()),
                new OnApiFailureListener<VideoResponse>(this) {
                    @Override
                    public void onFailure(ApiErrorMessage errorMessage) {
                        FirebaseCrashlytics.getInstance().recordException(errorMessage.getThrowable());
                        UnskippableVideoActivity.this.handleError();
                    }
                });
    }

    /**
     * Takes the same path as a finished video: the flag is stored and onboarding opens.
     */
    private void onContinueClicked(View view) {
        handleCompletion();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.INSTANCE.trackScreen(this, "forcedvideo");
    }

    private void handleCompletion() {

        // The flag is written before the next screen starts, so it is recorded even though this
        // activity finishes right after.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean(UNSKIPPABLE_VIDEO_PLAYED, true)
                .apply();

        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void handleError() {
        Toast.makeText(this, R.string.error_generic, Toast.LENGTH_LONG).show();
        // Leaves without writing UNSKIPPABLE_VIDEO_PLAYED, so the flag stays unset.
        finish();
    }
}
