/*
 * Checks app start-up and the splash screen's routing. The test first checks what HuntApp set up
 * at launch. It then calls route() four times, each time after changing one piece of stored state.
 * The state accumulates, so the expected screens hold only in this order: consent, login,
 * agreements, main.
 */
package com.taldatro.jachtseizoen.activities.startup;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.taldatro.jachtseizoen.HuntApp;
import com.taldatro.jachtseizoen.TestServers;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.tealium.core.Tealium;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: HuntApp, then the splash screen's route after the version check. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestServers.startGameServer();
    }

    /**
     * Builds a new splash and advances the main looper's clock. Nothing may start within 1400 ms,
     * but after 100 ms more a screen must start in a cleared new task, and its class name is
     * returned.
     */
    private String route() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        return next.getComponent().getClassName();
    }

    @Test
    public void huntAppStartsAndSplashRoutesByConsentLoginAndOnboarding() throws Exception {
        assertEquals(HuntApp.class, app.getClass());
        assertNotNull(Tealium.Companion.get("Jachtseizoen"));
        assertEquals(2, app.getSystemService(NotificationManager.class).getNotificationChannels().size());
        // Waits for the game types to arrive from the game server, which must give four.
        assertEquals(4, await(GameTypeManager.getInstance()::getGameTypes).size());

        assertEquals(ConsentActivity.class.getName(), route());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("consent_agreed", true).apply();
        assertEquals(LoginActivity.class.getName(), route());
        // A minimal login with a user id and a token, enough for the splash to count the profile
        // as logged in.
        ProfileManager.getInstance().storeLoginData(new Gson().fromJson("{\"user\":{\"id\":1,\"token\":\"t\"}}", LoginData.class));
        assertEquals(AgreementsActivity.class.getName(), route());
        // Onboarding marked as shown sends the splash straight to main.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboardingShown", true).apply();
        assertEquals(MainActivity.class.getName(), route());
    }
}
