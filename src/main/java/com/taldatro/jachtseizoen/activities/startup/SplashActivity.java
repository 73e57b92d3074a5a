/*
 * Holds the splash layout on screen for SPLASH_DELAY milliseconds with a Handler, then asks the
 * API for version data before moving on. mHandler and mRunnable are shared by onCreate,
 * openNextActivity and onDestroy: they are set when the delay is posted and nulled once it fires.
 * After that, onDestroy has no pending callback left to remove. A successful response above the
 * version threshold leads to the update screen. Any other response, and any API failure, goes
 * through goNext.
 */
package com.taldatro.jachtseizoen.activities.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.PreferenceManager;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.activities.UpdateActivity;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.model.VersionResponse;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.api.setup.OnApiFailureListener;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;

/**
 * Entry screen. After SPLASH_DELAY it checks the version endpoint, then routes to UpdateActivity,
 * ConsentActivity, LoginActivity, AgreementsActivity or MainActivity.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds, here 1.5 seconds, before the version request starts.
     */
    private static final int SPLASH_DELAY = 1500;
    public Handler mHandler;
    public Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler = new Handler();
        mRunnable = this::openNextActivity;
        mHandler.postDelayed(mRunnable, SPLASH_DELAY);
        // Resets MainActivity.KEY_POPUP_SHOWN to false each time the splash is created, so it
        // always starts a launch as false.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean(MainActivity.KEY_POPUP_SHOWN, false)
                .apply();
    }

    private void openNextActivity() {
        // Cleanup
        if (mHandler != null && mRunnable != null) {
            // Nulling both fields after removal makes the guard in onDestroy skip once the delayed
            // call has already run.
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }

        APIManager.getInstance().getVersions(response -> {
            // Only a successful response with a version above 67 opens the update screen: 68 goes
            // to UpdateActivity, while 67 or an unsuccessful response goes to goNext.
            if (response.isSuccess() && response.getVersion() > 67) {
                startActivity(new Intent(this, UpdateActivity.class));
                // UpdateActivity is started without task flags, so finishing here is what takes
                // the splash off the back stack.
                finish();
            } else {
                goNext();
            }

        }, new OnApiFailureListener<VersionResponse>(this) {
            @Override
            public void onFailure(ApiErrorMessage errorMessage) {
                // Continue into the app in case of an API error
                SplashActivity.this.goNext();
            }
        });
    }

    private void goNext() {
        // Not logged in goes to ConsentActivity until CONSENT_AGREED, then LoginActivity. Logged in
        // without "onboardingShown" goes to AgreementsActivity. Otherwise it goes to MainActivity.
        Intent intent;
        if (ProfileManager.getInstance().isLoggedIn()) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(OnboardingActivity.KEY_ONBOARDING, false)) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, AgreementsActivity.class);
            }
        } else {
            intent = new Intent(this, PreferenceManager.getDefaultSharedPreferences(this).getBoolean(ConsentActivity.Companion.getCONSENT_AGREED(), false)
                    ? LoginActivity.class : ConsentActivity.class);
        }
        // NEW_TASK with CLEAR_TASK starts the chosen screen in a cleared task, so pressing back
        // there cannot return to the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not just the first creation.
        AnalyticsUtil.INSTANCE.trackScreen(this, "splashscreen");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left or rotated before the delay starts nothing; a recreated one posts its own.
        if (mHandler != null && mRunnable != null) mHandler.removeCallbacks(mRunnable);
    }

}
