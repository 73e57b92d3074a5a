/*
 * Runs GameManagerService through a whole game against the test server. Helpers from
 * GameTestSupport switch the acting account (use), move the GPS fix (gps) and drive or read the
 * server (start, setHunted, lobby). The first test starts the service with the game in its intent
 * and lets the admin start the game. It then advances the main looper and real time in poll()
 * until the service has switched from lobby polls to game polls, uploads the runner's location and
 * counts down to zero. When the admin ends the game, the service must stop itself, delete the
 * stored game and post a game-ended notification. The second test stops the service with a
 * StopGameService command.
 */
package com.taldatro.jachtseizoen.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.game.GameTestSupport;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameCounter;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.manager.GameManager;
import com.taldatro.jachtseizoen.manager.SmartLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The game service against the game server stand-in and the location stand-in. */
public class GameManagerServiceTest extends GameTestSupport {

    private Application app;
    /**
     * Switched with use(...) so each server call in the helpers is made for the intended player;
     * the runner is left active for the service.
     */
    private LoginData admin, runner;
    private Game game;

    /** A lobby of an admin and a runner, the hunted and the app's user, who has a GPS fix. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        admin = login("Admin");
        game = createGame("Dienst", 1);
        runner = login("Runner");
        join(game.getPassword());
        use(admin);
        setHunted(game, id(runner));
        use(runner);
        gps(52.0);
    }

    private ServiceController<GameManagerService> startService() {
        // Action StartGameService with the Game under the extra "Game"; startCommand(0, 1) means
        // no flags and startId 1.
        Intent intent = new Intent(app, GameManagerService.class).setAction("StartGameService").putExtra("Game", game);
        return Robolectric.buildService(GameManagerService.class, intent).create().startCommand(0, 1);
    }

    /** Lets the next poll go out and its answer come in. */
    private static void poll() throws InterruptedException {
        // Moves the looper's clock 10 s ahead so the next scheduled poll fires. It then idles 30
        // times with 20 ms sleeps, about 600 ms of real time, because the HTTP answer comes back
        // in real time, not on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private long broadcasts(String action) {
        // Robolectric keeps every broadcast sent, so this counts all broadcasts of the action
        // since the test began.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    private void byAdmin(boolean start) throws InterruptedException {
        use(admin);
        start(game, start);
        use(runner);
    }

    @Test
    public void pollsIntoTheGameTracksAndSendsTheLocationAndStopsWhenItEnds() throws Exception {
        // Stored as the running game first, so the check at the end that the service deleted it
        // means something.
        GameManager.getInstance().saveGameData(game, false);
        ServiceController<GameManagerService> service = startService();
        // Mapping false to null makes await keep waiting until the first status broadcast is seen.
        await(() -> broadcasts("BroadCastEventGameStatusChanged") > 0 ? true : null);
        byAdmin(true);
        poll(); // the lobby poll sees the start
        poll(); // the first game poll starts tracking and the countdown
        await(() -> broadcasts("NewLocationReceived") > 0 ? true : null);
        // Tracking must have put the service in the foreground with the tracking text on
        // GameNotificationChannel.
        Notification tracking = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("GameNotificationChannel", tracking.getChannelId());
        assertEquals(app.getString(R.string.tracking_main_text), shadowOf(tracking).getContentText().toString());

        // the game tab prepares the shared location manager again; the service keeps its own
        SmartLocationManager.getInstance().setSmartLocationListener(null);
        SmartLocationManager.getInstance().setLocationRequest(LocationRequest.create());
        SmartLocationManager.getInstance().prepare(app, false);
        // A new fix after the shared manager was re-prepared must still reach the server through
        // the service's own updates.
        gps(52.01);
        // Polls at most five times until the server's lobby shows the runner at 52.01; the
        // assertion below reports it if that never happens.
        for (int i = 0; i < 5 && lobby(game.getGameId()).getPlayerById(id(runner)).getLatitude() != 52.01; i++) poll();
        assertEquals(52.01, lobby(game.getGameId()).getPlayerById(id(runner)).getLatitude(), 1e-9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1)); // the countdown runs out
        // reduce keeps the last broadcast that carries GameTime, and that one must be a time
        // change whose countdown is 0.
        Intent last = shadowOf(app).getBroadcastIntents().stream().filter(i -> i.hasExtra("GameTime")).reduce((a, b) -> b).get();
        assertEquals("BroadCastEventGameTimeChanged", last.getAction());
        assertEquals(0, ((GameCounter) last.getSerializableExtra("GameTime")).getCountDownTime());

        byAdmin(false);
        // Up to five polls for the service to see that the game ended and stop itself.
        for (int i = 0; i < 5 && !shadowOf(service.get()).isStoppedBySelf(); i++) poll();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(GameManager.getInstance().retrieveGameData());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // 3892 is the notification id under which the game-ended text is expected.
        assertEquals(app.getString(R.string.game_ended), shadowOf(shadowOf(notifications).getNotification(3892)).getContentText().toString());
    }

    @Test
    public void stopsOnStopGameService() {
        ServiceController<GameManagerService> service = startService();
        // Same controller, second start command carrying the stop action as startId 2; the service
        // must stop itself and leave the foreground.
        service.withIntent(new Intent(app, GameManagerService.class).setAction("StopGameService")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
