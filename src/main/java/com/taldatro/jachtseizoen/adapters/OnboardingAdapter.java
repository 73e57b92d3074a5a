/*
 * Backs a ViewPager with one onboarding page per entry in the onboarding_titles array. Each page
 * takes its image from its position, and its title and text from two arrays indexed by that same
 * position. Page 2 has a button that explains and then requests location permission. The last
 * page's button stores KEY_ONBOARDING and opens MainActivity in a cleared task. The context has to
 * be an Activity, because both button handlers cast it to one.
 */
package com.taldatro.jachtseizoen.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.activities.startup.OnboardingActivity;
import com.taldatro.jachtseizoen.manager.SmartLocationManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.Helper;

public class OnboardingAdapter extends PagerAdapter {

    /**
     * Must be an Activity, because the click handlers cast it to request permissions and to
     * finish.
     */
    private Context mContext;
    private String[] mTitles;
    private String[] mTexts;

    public OnboardingAdapter(Context context) {
        // With an invalid context the fields stay null, so getCount reports 0 and no page is ever
        // built.
        if (!Helper.isValidContext(context)) {
            return;
        }

        mContext = context;
        mTitles = context.getResources().getStringArray(R.array.onboarding_titles);
        // onboarding_texts needs at least as many entries as onboarding_titles, because both are
        // read at the same position.
        mTexts = context.getResources().getStringArray(R.array.onboarding_texts);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vp_onboarding_item, container, false);

        // Set the image
        ImageView image = view.findViewById(R.id.onboarding_image);
        // Images are set only for positions 0 to 5, so any later page keeps the layout's own
        // image.
        switch (position) {
            case 0:
                image.setImageResource(R.drawable.stuktv_personages);
                break;
            case 1:
                image.setImageResource(R.drawable.nieuw_spel);
                break;
            case 2:
                image.setImageResource(R.drawable.modus);
                break;
            case 3:
                image.setImageResource(R.drawable.uitnodigen);
                break;
            case 4:
                image.setImageResource(R.drawable.vang_de_boef);
                break;
            case 5:
                image.setImageResource(R.drawable.game_over);
                break;
        }

        // Set the title
        TextView onboardingTitle = view.findViewById(R.id.onboarding_title);
        onboardingTitle.setText(mTitles[position]);

        // Set the text
        TextView onboardingText = view.findViewById(R.id.onboarding_text);
        onboardingText.setText(mTexts[position]);

        // Set the button
        Button onboardingButton = view.findViewById(R.id.onboarding_button);
        // Position 2 is checked before the last-page case, so with exactly three titles the final
        // page would show the permission button and not the close button.
        if (position == 2) {
            onboardingButton.setVisibility(View.VISIBLE);
            onboardingButton.setText(R.string.gps_permission);
            onboardingButton.setOnClickListener(clickedView -> {
                Activity activity = (Activity) mContext;
                AnalyticsUtil.INSTANCE.trackScreen(activity, "walkthroughpopup");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.permissions)
                        .setMessage(R.string.location_permission)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            SmartLocationManager smartLocationManager = SmartLocationManager.getInstance();
                            // The manager gets the context before it is asked to request
                            // permissions.
                            smartLocationManager.setContext(mContext);
                            smartLocationManager.requestPermissions((Activity) mContext);
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                builder.show();
            });
        } else if (position == mTitles.length - 1) {
            onboardingButton.setVisibility(View.VISIBLE);
            onboardingButton.setText(R.string.onboarding_close);
            onboardingButton.setOnClickListener(clickedView -> {
                // Once KEY_ONBOARDING is true, SplashActivity.goNext sends a logged-in user to
                // MainActivity instead of AgreementsActivity.
                PreferenceManager.getDefaultSharedPreferences(mContext)
                        .edit()
                        .putBoolean(OnboardingActivity.KEY_ONBOARDING, true)
                        .apply();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            });
        } else {
            onboardingButton.setVisibility(View.GONE);
        }

        // Add the view and return it
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getCount() {
        return mTitles != null ? mTitles.length : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Uses identity, because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
