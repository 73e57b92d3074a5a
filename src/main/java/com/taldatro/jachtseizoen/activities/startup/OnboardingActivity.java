/*
 * Shows the walkthrough pages from OnboardingAdapter in a ViewPager, with a circle indicator bound
 * to the pager to show the current page, and logs the walkthrough screen to analytics on each
 * creation.
 */
package com.taldatro.jachtseizoen.activities.startup;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.adapters.OnboardingAdapter;
import com.taldatro.jachtseizoen.manager.SmartLocationManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;

import me.relex.circleindicator.CircleIndicator;

public class OnboardingActivity extends BaseActivity {

    /**
     * Key name used for recording that onboarding has been shown.
     */
    public static final String KEY_ONBOARDING = "onboardingShown";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        final OnboardingAdapter onboardingAdapter = new OnboardingAdapter(this);
        final CircleIndicator circleIndicator = findViewById(R.id.onboarding_indicator);
        final ViewPager viewPager = findViewById(R.id.onboarding_viewpager);


        viewPager.setAdapter(onboardingAdapter);

        // The indicator is bound after the adapter is set because it reads its page count from the
        // pager's adapter.
        circleIndicator.setViewPager(viewPager);

        AnalyticsUtil.INSTANCE.trackScreen(this, "walkthrough");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SmartLocationManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


}
