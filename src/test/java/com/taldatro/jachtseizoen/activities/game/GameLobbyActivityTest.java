/*
 * Runs the lobby screen against a running game service, for an admin and for a player. The admin
 * path covers the room code and share rows, the two-player minimum, refreshing rows from a status
 * broadcast, the edit screen's result, starting the game into the map and the resume label after
 * coming back. The player path polls every ten seconds of looper time, first into the map and then
 * into the stats. The remaining tests cover opening without a game and leaving from the last row.
 */
package com.taldatro.jachtseizoen.activities.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.manager.GameManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The lobby against the game server stand-in: the room, start, polling, leave. */
public class GameLobbyActivityTest extends GameTestSupport {

    /**
     * A null isAdmin leaves the IsAdmin extra out, so the lobby's own default is exercised.
     */
    static GameLobbyActivity open(Game game, Boolean isAdmin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLobbyActivity.class).putExtra("Game", game);
        if (isAdmin != null) intent.putExtra("IsAdmin", isAdmin.booleanValue());
        return Robolectric.buildActivity(GameLobbyActivity.class, intent).setup().get();
    }

    @Test
    public void adminSeesTheRoomSharesAndStartsTheGameOnTheMap() throws Exception {
        LoginData admin = login("Admin"), guest = login("Guest");
        use(admin);
        Game game = createGame("Lobby", 1);
        GameLobbyActivity lobby = open(game, true);
        // The admin's lobby starts a service with the StartGameService action; the player tests
        // check that none is started.
        assertEquals("StartGameService", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertEquals(game.getGameId(), GameManager.getInstance().retrieveGameData().getGameId());
        RecyclerView rows = list(lobby, R.id.lobby_recyclerview);
        assertEquals(game.getPassword(), ((TextView) rows.getChildAt(0).findViewById(R.id.lobby_room_code)).getText().toString());
        assertEquals(4, rows.getAdapter().getItemCount()); // room, header, admin, share
        // Row 3 is the share row; its share button starts an activity whose text must contain the
        // room code.
        rows.getChildAt(3).findViewById(R.id.lobby_whatsapp_share).performClick();
        Intent share = shadowOf(lobby).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(game.getPassword()));
        shadowOf(lobby).clickMenuItem(R.id.menu_rules);
        started(lobby, RulesActivity.class);
        lobby.findViewById(R.id.start_game_button).performClick();
        // With only the admin present, start is refused with the two-player snackbar.
        assertEquals(lobby.getString(R.string.lobby_minimum_2_players), snackbar(lobby));

        use(guest);
        join(game.getPassword());
        use(admin);
        Game joined = lobby(game.getGameId());
        // The lobby refreshes from the status broadcast, sent here by hand with the game read
        // again, so the list grows from 4 to 5 rows for the second player.
        lobby.sendBroadcast(new Intent("BroadCastEventGameStatusChanged").putExtra("Game", joined));
        idle();
        assertEquals(5, rows.getAdapter().getItemCount());

        shadowOf(lobby).clickMenuItem(R.id.menu_settings);
        ShadowActivity.IntentForResult edit = startedForResult(lobby, EditLobbyActivity.class);
        // The hunted user is set both on the local copy returned as the edit result and on the
        // server, so the lobby and the server hold the same game.
        joined.setHuntedUser(joined.getPlayerById(id(guest)));
        setHunted(joined, id(guest));
        shadowOf(lobby).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("Game", joined));
        // After the edit result arrives the list carries one item decoration.
        assertEquals(1, rows.getItemDecorationCount());

        lobby.findViewById(R.id.start_game_button).performClick();
        confirm();
        ShadowActivity.IntentForResult map = startedForResult(lobby, GameMapActivity.class);
        assertEquals(23, map.requestCode);
        assertTrue(lobby(game.getGameId()).isStarted());
        // After a cancelled return from the map, the start button is relabelled as resume.
        shadowOf(lobby).receiveResult(map.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(lobby.getString(R.string.lobby_resume_game), ((Button) lobby.findViewById(R.id.start_game_button)).getText().toString());
    }

    @Test
    public void playerPollsEvery10SecondsIntoTheMapThenTheStats() throws Exception {
        LoginData admin = login("Admin"), guest = login("Guest");
        use(admin);
        Game game = createGame("Polled", 1);
        use(guest);
        game = join(game.getPassword());
        GameManager.getInstance().saveGameData(game, false);
        GameLobbyActivity lobby = open(game, null);
        assertEquals(6, list(lobby, R.id.lobby_recyclerview).getAdapter().getItemCount()); // 2 players, leave row
        // A lobby opened without the admin flag starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Runs setup's posted work before the game is changed on the server.
        idle();

        use(admin);
        setHunted(game, id(guest));
        start(game, true);
        use(guest);
        // Ten seconds of looper time lets one poll run; it finds the game started and opens the
        // map for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        startedForResult(lobby, GameMapActivity.class);

        use(admin);
        // Passing false here ends the game, as the stats check below confirms.
        start(game, false);
        use(guest);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(((Game) started(lobby, GameStatsActivity.class).getSerializableExtra("Game")).isEnded());
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void opensWithoutAGame() throws Exception {
        login("Guest");
        // Without a Game extra the lobby must still set up; idling then runs any posted work, and
        // no service may be started.
        Robolectric.buildActivity(GameLobbyActivity.class).setup();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void playerLeavesFromTheLeaveRow() throws Exception {
        login("Admin");
        Game game = createGame("Left", 1);
        login("Guest");
        RecyclerView rows = list(open(join(game.getPassword()), false), R.id.lobby_recyclerview);
        // The list's context is the lobby activity itself, which is how the test gets hold of it.
        GameLobbyActivity lobby = (GameLobbyActivity) rows.getContext();
        // The leave button sits in the last laid-out row.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.lobby_leave_game).performClick();
        confirm();
        started(lobby, MainActivity.class);
        assertTrue(lobby.isFinishing());
        assertNull(GameManager.getInstance().retrieveGameData());
        // Leaving removes the guest from the game, so only the admin remains.
        assertEquals(1, lobby(game.getGameId()).getPlayers().size());
    }
}
