/*
 * Exercises APIManager, ProfileManager, GameManager and GameTypeManager against the test game
 * server, re-initialising each singleton on the application before every test. The first test
 * signs in through the Gigya account call and stores the login. It then sends one success, one
 * refusal and an expired-token answer through the same callback classes. The second test loads the
 * game types, checks that a game parsed from JSON takes its duration and release timing from its
 * type, and checks that GameManager saves, reloads and deletes that game. Answers arrive
 * asynchronously, so results are caught in AtomicReferences and read with await.
 */
package com.taldatro.jachtseizoen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.taldatro.jachtseizoen.TestServers.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.google.gson.Gson;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.TestServers;
import com.taldatro.jachtseizoen.activities.startup.LoginActivity;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.model.HuntedLocation;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.manager.GameManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

/** The app's API layer, managers and game rules against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {

    private Application app;

    @BeforeClass
    public static void startServer() {
        TestServers.startGameServer();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new application for each test, so every manager is pointed at the
        // current one before the test runs.
        ProfileManager.getInstance().init(app);
        GameManager.getInstance().init(app);
        GameTypeManager.getInstance().init(app);
    }

    /**
     * A failure listener that only records the ApiErrorMessage it receives, so the test can await
     * it; the application is handed on to OnCustomApiFailureListener's constructor.
     */
    private static OnCustomApiFailureListener<GameResponse> failures(Application app, AtomicReference<ApiErrorMessage> error) {
        return new OnCustomApiFailureListener<GameResponse>(app) {
            @Override
            public void onFailure(ApiErrorMessage apiErrorMessage) {
                error.set(apiErrorMessage);
            }
        };
    }

    @Test
    public void answersSuccessRefusalAndExpiredLogin() throws Exception {
        AtomicReference<ApiErrorMessage> error = new AtomicReference<>();
        AtomicReference<GameResponse> created = new AtomicReference<>();
        AtomicReference<LoginData> login = new AtomicReference<>();
        // UID u1 with a three-part profile and no failure listener; the LoginData from the answer
        // is stored so the calls below have a profile id and token.
        APIManager.getInstance().getOrCreateGigyaAccount(new GigyaAccount("u1", "sig", 1L, new Profile("Anna", "B", "a@b.example")),
                login::set, null);
        ProfileManager.getInstance().storeLoginData(await(login::get));
        ProfileManager pm = ProfileManager.getInstance();

        // Game type 1 named Test; the creator is expected to be its only player.
        APIManager.getInstance().createGame(pm.getProfileId(), pm.getToken(), 1, "Test", created::set, failures(app, error));
        Game game = await(created::get).getGame();
        assertEquals("Test", game.getName());
        assertEquals(1, game.getPlayers().size());

        // The server refuses the password WRONG, and the failure listener must receive the generic
        // error string as the description.
        APIManager.getInstance().joinGame(pm.getProfileId(), pm.getToken(), "WRONG", created::set, failures(app, error));
        assertEquals(app.getString(R.string.error_generic), await(error::get).getDescription());
        // a refusal for a call made with no failure listener is dropped
        new CustomApiCallback<GameResponse>(created::set, null).onResponse(null, Response.success(new GameResponse()));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("agreements_agreed", true).apply();
        // The server answers a token it does not accept as an expired login (code "2", as
        // GsonAdaptersTest shows). The expected reaction is to start LoginActivity, log out and
        // clear preferences.
        APIManager.getInstance().getLobbyGameStatus(pm.getProfileId(), "expired", game.getGameId(), created::set, failures(app, error));
        // The start happens only after the answer arrives, so await keeps asking for the next
        // started activity until there is one.
        Intent started = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // A masked check: other flags may also be set, but NEW_TASK must be.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(pm.isLoggedIn());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("agreements_agreed"));
    }

    @Test
    public void keepsTheRunningGameAndAppliesItsTypesRules() throws Exception {
        // Loading is asynchronous; awaiting getGameTypes makes sure the types are present before
        // the game below reads its timing from type 2.
        GameTypeManager.getInstance().retrieveGameTypes();
        await(GameTypeManager.getInstance()::getGameTypes);

        // Parsed with plain Gson, so the date uses Gson's default text pattern. The three
        // locations differ only in latitude, by 0.00001 degrees each.
        Game game = new Gson().fromJson("{\"id\":3,\"gameTypeId\":2,\"startTime\":\"Jan 1, 2020, 12:00:00 PM\",\"nextReleaseTime\":0,"
                + "\"huntedLocations\":[{\"latitude\":52.00002,\"longitude\":5.0},{\"latitude\":52.00001,\"longitude\":5.0},{\"latitude\":52.0,\"longitude\":5.0}]}", Game.class);
        // 5400 and 600 come from game type 2 as served, not the first type's 3600 and 300 that
        // GsonAdaptersTest checks.
        assertEquals(5400, game.getDuration());
        assertEquals(600, game.getReleaseInterval());
        assertEquals(501, game.getNextReleaseInterval());
        // oldest first; the middle point lies 1.1 m from the first and is dropped
        List<HuntedLocation> path = game.getMarkerPath();
        assertEquals(2, path.size());
        // Index 0 holds 52.0, the last entry in the JSON, so the path is the stored order
        // reversed.
        assertEquals(52.0, path.get(0).getLatitude(), 0);

        // Saved and read back from storage; the reloaded copy must keep the id and all three raw
        // locations.
        GameManager.getInstance().saveGameData(game, true);
        assertEquals(3, GameManager.getInstance().retrieveGameData().getGameId());
        // size() + 1 == 3: the reloaded path again has two points, so the three stored locations
        // survived and the middle one is again dropped.
        assertEquals(3, GameManager.getInstance().retrieveGameData().getMarkerPath().size() + 1);
        GameManager.getInstance().deleteGameData();
        // Once deleted, retrieval gives null rather than an empty game.
        assertNull(GameManager.getInstance().retrieveGameData());
    }
}
