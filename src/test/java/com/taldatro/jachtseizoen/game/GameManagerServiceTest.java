package com.taldatro.jachtseizoen.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.google.android.gms.location.LocationRequest;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.TestServers;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.manager.GameManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.manager.SmartLocationManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** The game service against the game server stand-in and the location stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameManagerServiceTest {

    private Application app;
    private LoginData admin, runner;
    private Game game;

    @BeforeClass
    public static void startServer() {
        TestServers.startGameServer();
    }

    private LoginData login() throws InterruptedException {
        AtomicReference<LoginData> login = new AtomicReference<>();
        String uid = UUID.randomUUID().toString();
        APIManager.getInstance().getOrCreateGigyaAccount(new GigyaAccount(uid, "sig", 1L, new Profile("P", "T", uid + "@t.example")), login::set, null);
        ProfileManager.getInstance().storeLoginData(await(login::get));
        return login.get();
    }

    private static <T> T call(Consumer<AtomicReference<T>> call) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(answer);
        return await(answer::get);
    }

    /** A lobby of an admin and a runner, the runner the hunted; the runner is the app's user. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        APIManager api = APIManager.getInstance();
        admin = login();
        game = GameManagerServiceTest.<GameResponse>call(a -> api.createGame(admin.getProfile().getId(), admin.getProfile().getToken(), 1, "Dienst", a::set, null)).getGame();
        runner = login();
        GameManagerServiceTest.<GameResponse>call(a -> api.joinGame(runner.getProfile().getId(), runner.getProfile().getToken(), game.getPassword(), a::set, null));
        GameManagerServiceTest.<ApiResponse>call(a -> api.editGame(admin.getProfile().getId(), admin.getProfile().getToken(), game.getGameId(), "Dienst", 1, runner.getProfile().getId(), "[]", a::set, null));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(location(52.0));
    }

    private static Location location(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(5.0);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private ServiceController<GameManagerService> start() {
        Intent intent = new Intent(app, GameManagerService.class).setAction("StartGameService").putExtra("Game", game);
        return Robolectric.buildService(GameManagerService.class, intent).create().startCommand(0, 1);
    }

    /** Lets the next poll go out and its answer come in. */
    private static void poll() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<Intent> broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    private void adminCalls(boolean start) throws InterruptedException {
        APIManager api = APIManager.getInstance();
        int id = admin.getProfile().getId();
        String token = admin.getProfile().getToken();
        GameManagerServiceTest.<ApiResponse>call(a -> {
            if (start) api.startGame(id, token, game.getGameId(), a::set, null);
            else api.endGame(id, token, game.getGameId(), a::set, null);
        });
    }

    @Test
    public void pollsIntoTheGameTracksAndSendsTheLocationAndStopsWhenItEnds() throws Exception {
        GameManager.getInstance().saveGameData(game, false);
        ServiceController<GameManagerService> service = start();
        await(() -> broadcasts("BroadCastEventGameStatusChanged").isEmpty() ? null : true);

        adminCalls(true);
        poll(); // the lobby poll sees the start
        poll(); // the first game poll starts tracking and the countdown
        await(() -> broadcasts("NewLocationReceived").isEmpty() ? null : true);
        Notification tracking = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("GameNotificationChannel", tracking.getChannelId());
        assertEquals(app.getString(R.string.tracking_main_text), shadowOf(tracking).getContentText().toString());
        assertTrue(broadcasts("BroadCastEventGameTimeChanged").size() > 0);

        // the game tab prepares the shared location manager again; the service keeps its own
        SmartLocationManager.getInstance().setSmartLocationListener(null);
        SmartLocationManager.getInstance().setLocationRequest(LocationRequest.create());
        SmartLocationManager.getInstance().prepare(app, false);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location(52.01));
        poll();
        Game seen = GameManagerServiceTest.<GameResponse>call(a -> APIManager.getInstance().getLobbyGameStatus(runner.getProfile().getId(),
                runner.getProfile().getToken(), game.getGameId(), a::set, null)).getGame();
        assertEquals(52.01, seen.getPlayerById(runner.getProfile().getId()).getLatitude(), 1e-9);

        adminCalls(false);
        poll();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(GameManager.getInstance().retrieveGameData());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.game_ended), shadowOf(shadowOf(notifications).getNotification(3892)).getContentText().toString());
    }

    @Test
    public void stopsOnStopGameService() throws Exception {
        ServiceController<GameManagerService> service = start();
        service.withIntent(new Intent(app, GameManagerService.class).setAction("StopGameService")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
