/*
 * Walks the onboarding pager from its first page to its last, granting the location permission on
 * the way. A fresh location manager is set up before the test. showPage moves to a page and finds
 * its button among the pager's child views by the page title. The permission flow is driven by
 * hand: the rationale dialog is confirmed, the grant is set on the application, and the result is
 * handed to the activity. After that the location manager must be READY, and the close button must
 * open the main screen.
 */
package com.taldatro.jachtseizoen.activities.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.manager.SmartLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Onboarding: the pages from the arrays, the location permission on its page, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A first start: no location manager left by earlier tests, which ran on another application. */
    @Before
    public void freshLocationManager() {
        ReflectionHelpers.setStaticField(SmartLocationManager.class, "smartLocationManager", null);
    }

    /** The button of the page shown. */
    private static Button showPage(ViewPager pager, int page) {
        // Jumping without animation and then idling the looper lets the pager create and attach
        // the page's view at once.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        String title = pager.getResources().getStringArray(R.array.onboarding_titles)[page];
        // The pager keeps neighbouring pages as children in no fixed order, so the page is found
        // by matching its title against the titles array at that index, not by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i);
            if (title.equals(((TextView) view.findViewById(R.id.onboarding_title)).getText().toString())) {
                return view.findViewById(R.id.onboarding_button);
            }
        }
        throw new AssertionError("page " + page + " not shown");
    }

    @Test
    public void pagesAskTheLocationPermissionThenOpenMain() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.onboarding_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // The first page shows no button.
        assertEquals(View.GONE, showPage(pager, 0).getVisibility());

        Button permission = showPage(pager, 2);
        assertEquals(app.getString(R.string.gps_permission), permission.getText().toString());
        permission.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.location_permission), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog must request fine location alone.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(onboarding).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A phone with its location on: the settings check then needs nothing more.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Robolectric does not deliver a permission result by itself, so the grant is passed to
        // the activity directly after being set on the application.
        onboarding.onRequestPermissionsResult(5342, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmartLocationManager.State.READY, SmartLocationManager.getInstance().getState());

        // Page 5 is the last of the six, and its button closes onboarding.
        Button close = showPage(pager, 5);
        assertEquals(app.getString(R.string.onboarding_close), close.getText().toString());
        close.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("onboardingShown", false));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main starts in a cleared new task, so back cannot return to onboarding.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(onboarding.isFinishing());
    }
}
