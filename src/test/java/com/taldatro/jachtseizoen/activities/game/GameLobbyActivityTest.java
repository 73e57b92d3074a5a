package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.TestServers;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.manager.GameManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The lobby against the game server stand-in: the room, start, polling, leave. */
@RunWith(RobolectricTestRunner.class)
public class GameLobbyActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServers.startGameServer();
    }

    static GameLobbyActivity open(Game game, Boolean isAdmin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameLobbyActivity.class).putExtra("Game", game);
        if (isAdmin != null) intent.putExtra("IsAdmin", isAdmin.booleanValue());
        return Robolectric.buildActivity(GameLobbyActivity.class, intent).setup().get();
    }

    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 6000);
        return list;
    }

    /** Waits for the activity to start this screen for a result; other starts are passed over. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> screen) throws InterruptedException {
        return await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            while (next != null && !next.intent.getComponent().getClassName().equals(screen.getName())) {
                next = shadowOf(activity).getNextStartedActivityForResult();
            }
            return next;
        });
    }

    /** Waits for the activity to start this screen; other starts are passed over. */
    static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        return await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            return next;
        });
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        if (ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void adminSeesTheRoomAndPlayersAndStartsTheGameOnTheMap() throws Exception {
        LoginData admin = GameTestSupport.login("Admin"), guest = GameTestSupport.login("Guest");
        GameTestSupport.use(admin);
        Game game = GameTestSupport.createGame("Lobby", 1);
        GameLobbyActivity lobby = open(game, true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("StartGameService", service.getAction());
        assertEquals(game.getGameId(), GameManager.getInstance().retrieveGameData().getGameId());
        RecyclerView rows = list(lobby, R.id.lobby_recyclerview);
        assertEquals(game.getPassword(), ((TextView) rows.getChildAt(0).findViewById(R.id.lobby_room_code)).getText().toString());
        assertEquals(4, rows.getAdapter().getItemCount()); // room, header, admin, share

        shadowOf(lobby).clickMenuItem(R.id.menu_rules);
        started(lobby, RulesActivity.class);
        lobby.findViewById(R.id.start_game_button).performClick();
        assertEquals(lobby.getString(R.string.lobby_minimum_2_players), GameCreateActivityTest.snackbar(lobby));

        GameTestSupport.use(guest);
        GameTestSupport.join(game.getPassword());
        GameTestSupport.use(admin);
        Game joined = GameTestSupport.lobby(game.getGameId());
        Intent broadcast = new Intent("BroadCastEventGameStatusChanged").putExtra("Game", joined);
        lobby.sendBroadcast(broadcast);
        GameTestSupport.idle();
        assertEquals(5, rows.getAdapter().getItemCount());

        shadowOf(lobby).clickMenuItem(R.id.menu_settings);
        ShadowActivity.IntentForResult edit = startedForResult(lobby, EditLobbyActivity.class);
        joined.setHuntedUser(joined.getPlayerById(GameTestSupport.id(guest)));
        GameTestSupport.setHunted(joined, GameTestSupport.id(guest));
        shadowOf(lobby).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("Game", joined));
        assertEquals(1, rows.getItemDecorationCount());

        lobby.findViewById(R.id.start_game_button).performClick();
        confirm();
        ShadowActivity.IntentForResult map = startedForResult(lobby, GameMapActivity.class);
        assertEquals(23, map.requestCode);
        assertTrue(GameTestSupport.lobby(game.getGameId()).isStarted());
        shadowOf(lobby).receiveResult(map.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(lobby.getString(R.string.lobby_resume_game), ((Button) lobby.findViewById(R.id.start_game_button)).getText().toString());
    }

    @Test
    public void playerPollsEvery10SecondsIntoTheMapThenTheStats() throws Exception {
        LoginData admin = GameTestSupport.login("Admin"), guest = GameTestSupport.login("Guest");
        GameTestSupport.use(admin);
        Game game = GameTestSupport.createGame("Polled", 1);
        GameTestSupport.use(guest);
        game = GameTestSupport.join(game.getPassword());
        GameManager.getInstance().saveGameData(game, false);
        GameLobbyActivity lobby = open(game, null);
        assertEquals(6, list(lobby, R.id.lobby_recyclerview).getAdapter().getItemCount()); // 2 players, leave row
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        GameTestSupport.idle();

        GameTestSupport.use(admin);
        GameTestSupport.setHunted(game, GameTestSupport.id(guest));
        GameTestSupport.start(game, true);
        GameTestSupport.use(guest);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(23, startedForResult(lobby, GameMapActivity.class).requestCode);

        GameTestSupport.use(admin);
        GameTestSupport.start(game, false);
        GameTestSupport.use(guest);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        started(lobby, GameStatsActivity.class);
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void playerLeavesFromTheLeaveRow() throws Exception {
        GameTestSupport.login("Admin");
        Game game = GameTestSupport.createGame("Left", 1);
        GameTestSupport.login("Guest");
        game = GameTestSupport.join(game.getPassword());
        GameLobbyActivity lobby = open(game, false);
        RecyclerView rows = list(lobby, R.id.lobby_recyclerview);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.lobby_leave_game).performClick();
        confirm();
        started(lobby, MainActivity.class);
        assertTrue(lobby.isFinishing());
        assertNull(GameManager.getInstance().retrieveGameData());
        assertEquals(1, GameTestSupport.lobby(game.getGameId()).getPlayers().size());
    }
}
