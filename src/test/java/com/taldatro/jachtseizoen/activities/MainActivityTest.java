/*
 * Drives MainActivity and its four bottom-navigation tabs with Robolectric, after a sign-in that
 * fills the Gigya form shown as an AlertDialog and then gets or creates the account on the game
 * server. Server answers arrive on the main looper, so the tests wait through await, which idles
 * the looper until its supplier returns non-null; the lambdas here return null for "not yet".
 * Activities the screen starts are not launched automatically: they are taken from the shadow's
 * started-activity queue, checked by class and extras, and built by hand when needed. Each sign-in
 * uses a random email, so the accounts made by different tests stay apart on the same server.
 */
package com.taldatro.jachtseizoen.activities;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.network.GigyaError;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.game.GameCreateActivity;
import com.taldatro.jachtseizoen.activities.game.GameJoinActivity;
import com.taldatro.jachtseizoen.activities.game.GameLobbyActivity;
import com.taldatro.jachtseizoen.activities.game.GameStatsActivity;
import com.taldatro.jachtseizoen.activities.game.GameTestSupport;
import com.taldatro.jachtseizoen.activities.startup.LoginActivity;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.model.BrandItem;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.dialogs.PopupDialog;
import com.taldatro.jachtseizoen.fcm.FCMMessagingService;
import com.taldatro.jachtseizoen.fragments.MainGameFragment;
import com.taldatro.jachtseizoen.manager.ProfileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** The main screen and its four tabs against the game server stand-in, after a sign-in through the Gigya stand-in. */
public class MainActivityTest extends GameTestSupport {

    /** Signs in with the Gigya stand-in's form, then at the game server, as the login screen does; no popup. */
    private static LoginData signIn(String firstName) throws InterruptedException {
        // Marking the popup as shown keeps it out of tests that don't look for it; the popup test
        // sets this back to false.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(MainActivity.KEY_POPUP_SHOWN, true).apply();
        // A BaseActivity is set up before any Gigya call is made.
        Robolectric.buildActivity(BaseActivity.class).setup();
        // The callback is left empty; the account is read afterwards with getAccount.
        Gigya.getInstance().showScreenSet("TA_2021-RegistrationLogin", true, new HashMap<>(), new GigyaPluginCallback<GigyaAccount>() {
        });
        submitGigyaForm(firstName, UUID.randomUUID() + "@mail.example");
        // a::set receives the server's login answer, which call then returns.
        LoginData login = call(a -> APIManager.getInstance().getOrCreateGigyaAccount(gigyaAccount(), a::set, null));
        use(login);
        return login;
    }

    private static GigyaAccount gigyaAccount() {
        // The value is read as soon as getAccount returns, so this relies on the callback having
        // run by then; onError leaves the result null.
        AtomicReference<GigyaAccount> account = new AtomicReference<>();
        Gigya.getInstance().getAccount(new GigyaCallback<GigyaAccount>() {
            @Override
            public void onSuccess(GigyaAccount signedIn) {
                account.set(signedIn);
            }

            @Override
            public void onError(GigyaError error) {
            }
        });
        return account.get();
    }

    private static void submitGigyaForm(String firstName, String email) {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(form).getView();
        ((EditText) fields.getChildAt(0)).setText(firstName);
        // The email field is child 2; passing null leaves it alone, as on the profile form.
        if (email != null) ((EditText) fields.getChildAt(2)).setText(email);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the callbacks of the submit run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T tab(MainActivity main, int position, int viewId) {
        ((AHBottomNavigation) main.findViewById(R.id.main_bottom_navigation)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(viewId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling lays out the row; findViewHolderForAdapterPosition would
        // return null for a row that was never laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent next(MainActivity main, Class<?> activity) throws InterruptedException {
        // The activity starts only after a server answer, so the queue is awaited rather than read
        // once.
        Intent intent = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void refreshesTheProfileShowsThePopupOnceAndSwitchesTabs() throws Exception {
        signIn("Anna");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(MainActivity.KEY_POPUP_SHOWN, false).apply();
        // The same Gigya UID is sent again with a new first name, which updates the profile on the
        // server before MainActivity refreshes it.
        MainActivityTest.<LoginData>call(a -> APIManager.getInstance().getOrCreateGigyaAccount(new GigyaAccount(gigyaAccount().getUID(), "s", 1L, new Profile("Bea", "", "")), a::set, null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainGameFragment);
        // The refresh is done once the stored login data shows the new nickname.
        await(() -> "Bea".equals(ProfileManager.getInstance().retrieveLoginDataFromSharedPreferences().getProfile().getNickname()) ? true : null);
        Dialog popup = await(() -> ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof PopupDialog).findFirst().orElse(null));
        assertEquals("Jachtseizoen", text(popup.getWindow().getDecorView(), R.id.popup_title));
        popup.findViewById(R.id.popup_button).performClick();
        assertEquals("https://video-channel.example", shadowOf(main).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        // A second MainActivity, after the dialog record is reset; the sleep and idle give a late
        // popup time to appear, and none may.
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof PopupDialog));

        assertTrue(tab(main, 1, R.id.brands_recyclerview) != null);
        assertTrue(tab(main, 2, R.id.webview) != null);
        assertTrue(tab(main, 3, R.id.log_out) != null);
        assertTrue(tab(main, 0, R.id.main_game_create) != null);
    }

    @Test
    public void registersAPushTokenAndAnExpiredLoginGoesBackToLogin() throws Exception {
        LoginData login = signIn("Cas");
        // The new token sets off a device registration that uses the expired token below.
        Robolectric.setupService(FCMMessagingService.class).onNewToken("push-token");
        login.getProfile().setToken("expired");
        ProfileManager.getInstance().storeLoginData(login);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the device registration, the profile refresh and the game list are each refused
        for (int i = 0; i < 3; i++) {
            // Each of the three refused requests starts LoginActivity with logout set to true.
            assertTrue(next(main, LoginActivity.class).getBooleanExtra("logout", false));
        }
        assertTrue(main.isFinishing());
        assertFalse(ProfileManager.getInstance().isLoggedIn());
    }

    @Test
    public void gameTabListsActiveAndEndedGamesAndOpensLobbyStatsCreateAndJoin() throws Exception {
        signIn("Dirk");
        // One game stays open and the other is started with false, which puts it among the ended
        // games.
        createGame("Open", 1);
        start(createGame("Done", 2), false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.main_game_stats);
        // Four rows: an upcoming header, the open game, a history header and the ended game.
        await(() -> list.getAdapter().getItemCount() == 4 ? true : null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.main_upcoming).toUpperCase(), text(row(list, 0), R.id.header_title));
        row(list, 1).performClick();
        Intent lobby = next(main, GameLobbyActivity.class);
        assertEquals("Open", ((Game) lobby.getSerializableExtra("Game")).getName());
        // The default passed here is true, so the extra has to be present and false.
        assertFalse(lobby.getBooleanExtra("resumeMode", true));
        assertEquals(main.getString(R.string.main_history).toUpperCase(), text(row(list, 2), R.id.header_title));
        row(list, 3).performClick();
        assertEquals("Done", ((Game) next(main, GameStatsActivity.class).getSerializableExtra("Game")).getName());

        main.findViewById(R.id.main_game_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(main, GameCreateActivity.class);
        main.findViewById(R.id.main_game_join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(main, GameJoinActivity.class);
    }

    @Test
    public void timelineTabOpensAnItemInBrandActivityAndSurvivesALateAnswer() throws Exception {
        signIn("Eef");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = tab(main, 1, R.id.brands_recyclerview);
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 0).performClick();
        Intent item = next(main, BrandActivity.class);
        // The captured intent is built by hand, because Robolectric does not start the activity
        // itself.
        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class, item).setup().get();
        assertEquals("Nieuwe aflevering", text(brand.getWindow().getDecorView(), R.id.brand_title));
        assertTrue(text(brand.getWindow().getDecorView(), R.id.brand_description).startsWith("Er staat een nieuwe aflevering"));
        brand.findViewById(R.id.brand_discover_button).performClick();
        assertEquals("https://video-channel.example", shadowOf(brand).getNextStartedActivity().getDataString());
        BrandItem noLink = (BrandItem) item.getSerializableExtra("brand");
        // With an empty link, the discover button has to be hidden.
        noLink.setLink("");
        BrandActivity plain = Robolectric.buildActivity(BrandActivity.class, new Intent(main, BrandActivity.class).putExtra("brand", noLink)).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.brand_discover_button).getVisibility());

        // a tab left before the timeline's answer arrives: the answer finds no view
        AHBottomNavigation nav = main.findViewById(R.id.main_bottom_navigation);
        // Switching to the timeline and straight on to the profile leaves the timeline's request
        // unanswered.
        nav.setCurrentItem(1);
        main.getSupportFragmentManager().executePendingTransactions();
        nav.setCurrentItem(3);
        main.getSupportFragmentManager().executePendingTransactions();
        await(() -> text(main.findViewById(R.id.main_container), R.id.member_since).isEmpty() ? null : true);
        // The sleep and idle deliver the late timeline answer; the test passes as long as handling
        // it does not throw.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promoTabLoadsItsPageAndOpensBrowserLinksOutside() throws Exception {
        signIn("Fem");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = tab(main, 2, R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://promo.example/"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A page on the same site stays in the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://promo.example/next"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // The #browser fragment sends the link to an outside activity, and the fragment is
        // stripped from the data it is given.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/deal#browser"));
        assertEquals("https://shop.example/deal", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileTabShowsTheNumbersUpdatesTheGigyaProfileAndLogsOut() throws Exception {
        signIn("Gijs");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View profile = tab(main, 3, R.id.log_out).getRootView();
        // member_since stays empty until the profile answer has arrived.
        await(() -> text(profile, R.id.member_since).isEmpty() ? null : true);
        assertEquals("Gijs", text(profile, R.id.winner_name_TV));
        // A new account has no games, so both counts read 0.
        assertEquals("0", text(profile, R.id.won_textview));
        assertEquals("0", text(profile, R.id.lost_textview));
        assertEquals(main.getString(R.string.stats_meter), text(profile, R.id.distance_notation));
        assertEquals(main.getString(R.string.minutes_notation), text(profile, R.id.duration_notation));

        profile.findViewById(R.id.my_profile).performClick();
        // Only the first name is changed; the email is left as it was.
        submitGigyaForm("Hanna", null);
        await(() -> "Hanna".equals(text(profile, R.id.winner_name_TV)) ? true : null);
        // a tab left before the account comes after a submit: the account is still taken
        profile.findViewById(R.id.my_profile).performClick();
        tab(main, 1, R.id.brands_recyclerview);
        submitGigyaForm("Iris", null);
        // The new name is checked in stored login data, since the profile tab's views are not
        // showing at this point.
        await(() -> "Iris".equals(ProfileManager.getInstance().retrieveLoginDataFromSharedPreferences().getProfile().getNickname()) ? true : null);
        tab(main, 3, R.id.log_out);

        Gigya.getInstance().logout();
        profile.findViewById(R.id.my_profile).performClick();
        // After the Gigya logout, the profile form can't open and an alert with the message
        // "error" is shown instead.
        assertEquals("error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        profile.findViewById(R.id.log_out).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the login, starts LoginActivity with logout set to true, and finishes
        // the main screen.
        assertTrue(next(main, LoginActivity.class).getBooleanExtra("logout", false));
        assertFalse(ProfileManager.getInstance().isLoggedIn());
        assertTrue(main.isFinishing());
    }
}
