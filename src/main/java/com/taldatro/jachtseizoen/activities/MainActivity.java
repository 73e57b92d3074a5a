/*
 * Hosts four bottom tabs (game, timeline, content and profile) and puts a new fragment into the
 * main container when a tab is selected. onCreate registers the stored messaging token with the
 * API and builds the navigation bar before selecting the game tab. It then refreshes the user
 * profile and asks the API for a popup. The popup is shown only once, tracked by a flag in default
 * shared preferences.
 */
package com.taldatro.jachtseizoen.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.api.model.PopupResponse;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.dialogs.PopupDialog;
import com.taldatro.jachtseizoen.fcm.FCMMessagingService;
import com.taldatro.jachtseizoen.fragments.MainBrandsFragment;
import com.taldatro.jachtseizoen.fragments.MainGameFragment;
import com.taldatro.jachtseizoen.fragments.MainProfileFragment;
import com.taldatro.jachtseizoen.fragments.MainPromoPageFragment;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;
import com.taldatro.jachtseizoen.utils.Helper;

public class MainActivity extends BaseActivity implements AHBottomNavigation.OnTabSelectedListener {

    /**
     * Set when the popup is first shown, so later active responses are skipped.
     */
    public static final String KEY_POPUP_SHOWN = "key_popupShown";

    /**
     * Tab positions, which must match the order in which setupBottomNavigationBar adds the items.
     */
    private static final int FRAGMENT_GAME = 0;
    private static final int FRAGMENT_TIMELINE = 1;
    private static final int FRAGMENT_CONTENT = 2;
    private static final int FRAGMENT_PROFILE = 3;

    AHBottomNavigation mBottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        registerDevice();


        mBottomNavigation = findViewById(R.id.main_bottom_navigation);

        // Items and the listener must exist before setCurrentItem below, which selects the game
        // tab and, through onTabSelected, loads its fragment.
        setupBottomNavigationBar();

        // Set initial page to show: game page
        mBottomNavigation.setCurrentItem(FRAGMENT_GAME);

        APIManager apiManager = APIManager.getInstance();
        ProfileManager profileManager = ProfileManager.getInstance();
        // Refreshes the cached profile: a successful result goes to ProfileManager.storeLoginData,
        // and a failure shows the error in a snackbar.
        apiManager.getUserProfile(profileManager.getProfileId(),
                profileManager.getToken(),
                profileManager::storeLoginData,
                new OnCustomApiFailureListener<LoginData>(this) {
                    @Override
                    public void onFailure(ApiErrorMessage error) {
                        FeedbackUtil.showSnackbarError(getContext(), error, true);
                    }
                });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The popup shows only if the server marks it active and the flag is still false. The flag
        // is saved before the dialog is created.
        apiManager.getPopup(response -> {
            if (response.isActive() && !preferences.getBoolean(KEY_POPUP_SHOWN, false)) {
                preferences.edit().putBoolean(KEY_POPUP_SHOWN, true).apply();
                AnalyticsUtil.INSTANCE.trackScreen(this, "popup");
                new PopupDialog(MainActivity.this, response);
            }
        }, new OnCustomApiFailureListener<PopupResponse>(this) {
            // Popup failures are ignored, because the screen works without a popup.
            @Override
            public void onFailure(ApiErrorMessage error) {

            }
        });


    }

    /**
     * Adds the items in tab-index order, then styles the bar with icons only and titles hidden.
     */
    private void setupBottomNavigationBar() {

        // Create items
        AHBottomNavigationItem itemGame = new AHBottomNavigationItem(R.string.nav_game, R.drawable.icon_tabbar_game, R.color.navigationbar_background);
        AHBottomNavigationItem itemTimeline = new AHBottomNavigationItem(R.string.nav_timeline, R.drawable.icon_tabbar_timeline, R.color.navigationbar_background);
        AHBottomNavigationItem itemContent = new AHBottomNavigationItem(R.string.nav_content, R.drawable.icon_tabbar_newsfeed, R.color.navigationbar_background);
        AHBottomNavigationItem itemProfile = new AHBottomNavigationItem(R.string.nav_profile, R.drawable.icon_tabbar_profile, R.color.navigationbar_background);

        // Add items
        mBottomNavigation.addItem(itemGame);
        mBottomNavigation.addItem(itemTimeline);
        mBottomNavigation.addItem(itemContent);
        mBottomNavigation.addItem(itemProfile);

        // Disable the translation inside the CoordinatorLayout
        mBottomNavigation.setBehaviorTranslationEnabled(false);

        // Change colors (icon/title)
        mBottomNavigation.setDefaultBackgroundColor(Helper.getColor(this, R.color.navigationbar_background));
        mBottomNavigation.setColored(false);
        mBottomNavigation.setAccentColor(Helper.getColor(this, R.color.white));
        mBottomNavigation.setInactiveColor(Helper.getColor(this, R.color.navigationbar_inactive_icon));

        // Disable the titles
        mBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
        // Always force tints (otherwise active icon won't change color if color is equal to inactive)
        mBottomNavigation.setForceTint(true);

        // Set listener
        mBottomNavigation.setOnTabSelectedListener(this);
    }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {

        // Determine fragment to load based on position
        Fragment fragment;
        // Every selection builds a new fragment instance, including a repeat tap on the current
        // tab, since wasSelected is not checked.
        switch (position) {
            case FRAGMENT_GAME:
                fragment = MainGameFragment.newInstance();
                break;
            case FRAGMENT_TIMELINE:
                fragment = MainBrandsFragment.Companion.newInstance();
                break;
            case FRAGMENT_CONTENT:
                fragment = MainPromoPageFragment.Companion.newInstance();
                break;
            case FRAGMENT_PROFILE:
                fragment = MainProfileFragment.newInstance();
                break;
            // An unknown position loads nothing and returns false, reporting the selection as not
            // handled.
            default:
                fragment = null;
        }

        if (fragment != null) {
            // Replace main content with correct fragment
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.main_container, fragment);
            // Allows the swap after the activity has saved its state; the change may then be lost
            // if the activity is restored.
            ft.commitAllowingStateLoss();
            return true;
        }

        return false;
    }

    /**
     * Sends the messaging token stored by FCMMessagingService to the API together with the login
     * token. With no stored token nothing is sent, and both success and failure of the call are
     * ignored.
     */
    private void registerDevice() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = preferences.getString(FCMMessagingService.KEY_FCM_TOKEN, null);
        if (token != null) {
            APIManager apiManager = APIManager.getInstance();
            String loginToken = ProfileManager.getInstance().getToken();
            apiManager.registerDevice(loginToken, token, response -> {
            }, new OnCustomApiFailureListener<ApiResponse>(this) {
                @Override
                public void onFailure(ApiErrorMessage error) {
                }
            });
        }
    }
}
