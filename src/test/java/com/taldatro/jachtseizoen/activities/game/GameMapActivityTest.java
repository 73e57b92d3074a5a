/*
 * Opens the game map for the admin and for players of started games, and checks what it shows and
 * what it sends. A game is built on the server, the activity is opened from that game and an admin
 * flag, and the GoogleMap is obtained from the fragment to read markers, polylines and the camera.
 * Broadcasts sent by hand stand for status, location and time updates. The long test follows one
 * hunter through markers, the player strip, camera moves, the hunted path, the countdown and
 * leaving. The others cover the warning screen, the admin ending the game and a game ended while
 * the runner's map is open.
 */
package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameCounter;
import com.taldatro.jachtseizoen.api.model.HuntedLocation;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.manager.SmartLocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The map against the game server stand-in, through the maps and location stand-ins. */
public class GameMapActivityTest extends GameTestSupport {

    /**
     * Also used by the capture dialog test to open the map for either side.
     */
    static GameMapActivity open(Game game, boolean isAdmin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameMapActivity.class).putExtra("Game", game).putExtra("IsAdmin", isAdmin);
        return Robolectric.buildActivity(GameMapActivity.class, intent).setup().get();
    }

    static GoogleMap map(GameMapActivity activity) {
        // getMapAsync delivers the map through a callback, so the reference holds it and idle lets
        // the callback run before it is read.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.maps_fragment)).getMapAsync(map::set);
        idle();
        return map.get();
    }

    /** The device has this GPS fix, and the app's location manager is ready. */
    static Location fix(double latitude) throws InterruptedException {
        Location location = gps(latitude);
        // The location manager gets a high-accuracy request before prepare, and the test waits for
        // READY so the map finds the fix already available when it opens.
        SmartLocationManager locations = SmartLocationManager.getInstance();
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locations.setLocationRequest(request);
        locations.prepare(RuntimeEnvironment.getApplication(), true);
        await(() -> locations.getState() == SmartLocationManager.State.READY ? true : null);
        return location;
    }

    @Test
    public void showsPlayersHuntedPathAndCountdownSendsTheLocationAndLeaves() throws Exception {
        LoginData admin = login("Admin"), runner = login("Runner"), hunter = login("Hunter");
        use(admin);
        Game game = createGame("Kaart", 1);
        for (LoginData other : Arrays.asList(runner, hunter)) {
            use(other);
            join(game.getPassword());
        }
        use(admin);
        setHunted(game, id(runner));
        start(game, true);
        walk(game, 52.1, 5.1);
        use(hunter);
        // The hunter's fix at latitude 52.2 is what the map must send to the server and centre on
        // below.
        Location here = fix(52.2);

        GameMapActivity activity = open(lobby(game.getGameId()), false);
        // Opening the map first starts the warning screen.
        assertEquals(GameWarningActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent service = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("StartGameService", service.getAction());
        // The hunter's latitude read back from the server shows that the position was sent.
        assertEquals(52.2, lobby(game.getGameId()).getPlayerById(id(hunter)).getLatitude(), 1e-9);

        GoogleMap map = map(activity);
        assertEquals(1, map.getMarkers().size()); // none of your own
        // The single marker is the admin's; the runner, being hunted, appears in the hunted name
        // field instead.
        assertEquals("Admin", map.getMarkers().get(0).getOptions().getTitle());
        assertEquals("Runner", ((TextView) activity.findViewById(R.id.hunted_name)).getText().toString());
        RecyclerView strip = list(activity, R.id.game_map_players);
        assertEquals(2, strip.getAdapter().getItemCount());

        // A NewLocationReceived broadcast with the fix centres the camera on 52.2.
        activity.sendBroadcast(new Intent("NewLocationReceived").putExtra("NewLocation", here));
        idle();
        assertEquals(52.2, map.getCameraPosition().target.latitude, 1e-9);
        // The camera is moved away first, so clicking strip entry 1 can be seen to bring it back
        // to 52.2.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(1, 1), 2));
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.player_info_holder).performClick();
        assertEquals(52.2, map.getCameraPosition().target.latitude, 1e-9);

        Game released = lobby(game.getGameId());
        // Three hunted locations are attached to the game; after the broadcast the markers go from
        // 1 to 4 and two polylines are drawn.
        released.setHuntedLocations(Arrays.asList(new Gson().fromJson("[{latitude:52.3,longitude:5.3},{latitude:52.31,longitude:5.31},"
                + "{latitude:52.32,longitude:5.32}]", HuntedLocation[].class)));
        activity.sendBroadcast(new Intent("BroadCastEventGameStatusChanged").putExtra("Game", released));
        idle();
        assertEquals(4, map.getMarkers().size());
        assertEquals(2, map.getPolylines().size());
        // a player who drops out of the list and comes back gets a marker again
        Game withoutAdmin = lobby(game.getGameId());
        // Dropping the admin by id lowers the markers from 4 to 3, and broadcasting the full game
        // again brings them back to 4.
        withoutAdmin.getPlayers().removeIf(player -> player.getId() == id(admin));
        activity.sendBroadcast(new Intent("BroadCastEventGameStatusChanged").putExtra("Game", withoutAdmin));
        idle();
        assertEquals(3, map.getMarkers().size());
        activity.sendBroadcast(new Intent("BroadCastEventGameStatusChanged").putExtra("Game", lobby(game.getGameId())));
        idle();
        assertEquals(4, map.getMarkers().size());

        // A GameCounter of (20, 280, 280) shows the countdown as 04:40, which is 280 seconds, and
        // hides the action menu while it runs.
        activity.sendBroadcast(new Intent("BroadCastEventGameTimeChanged").putExtra("GameTime", new GameCounter(20, 280, 280)));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.countdown_layout).getVisibility());
        assertEquals("04:40", ((TextView) ((TextSwitcher) activity.findViewById(R.id.countdown_textview)).getCurrentView()).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fab_menu).getVisibility());
        // A counter of (300, 0, 0) hides the countdown, and the game time reads 05:00, which is
        // 300 seconds.
        activity.sendBroadcast(new Intent("BroadCastEventGameTimeChanged").putExtra("GameTime", new GameCounter(300, 0, 0)));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.countdown_layout).getVisibility());
        assertEquals("05:00", ((TextView) activity.findViewById(R.id.map_game_time)).getText().toString());

        // A player who is not admin stops by leaving: the map returns to the main screen and three
        // players become two.
        activity.findViewById(R.id.fab_stop).performClick();
        confirm();
        started(activity, MainActivity.class);
        assertEquals(2, lobby(game.getGameId()).getPlayers().size());
    }

    @Test
    public void showsTheWarningAndTheAdminEndsTheGameForTheStats() throws Exception {
        LoginData admin = login("Admin"), runner = login("Runner");
        Game game = startedGame(admin, runner, true);
        GameMapActivity activity = open(game, true);
        Intent warning = started(activity, GameWarningActivity.class);
        GameWarningActivity warningScreen = Robolectric.buildActivity(GameWarningActivity.class, warning).setup().get();
        // The warning screen's content group holds four children.
        assertEquals(4, ((ViewGroup) warningScreen.findViewById(R.id.game_warning_content)).getChildCount());
        warningScreen.findViewById(R.id.game_warning_continue).performClick();
        assertTrue(warningScreen.isFinishing());

        // When the admin stops, the game ends and the stats open instead of the main screen.
        activity.findViewById(R.id.fab_stop).performClick();
        confirm();
        started(activity, GameStatsActivity.class);
        assertTrue(lobby(game.getGameId()).isEnded());
    }

    @Test
    public void aGameEndedByItsAdminOpensItsStatsInPlaceOfTheMap() throws Exception {
        LoginData admin = login("Admin"), runner = login("Runner");
        Game game = startedGame(admin, runner, true);
        use(runner);
        GameMapActivity activity = open(game, false);
        use(admin);
        // The game is ended on the server; the runner's map learns of it only through the status
        // broadcast sent next.
        start(game, false);
        activity.sendBroadcast(new Intent("BroadCastEventGameStatusChanged").putExtra("Game", lobby(game.getGameId())));
        idle();
        assertTrue(((Game) started(activity, GameStatsActivity.class).getSerializableExtra("Game")).isEnded());
        // The map finishes after handing over to the stats screen.
        assertTrue(activity.isFinishing());
    }
}
