/*
 * Exercises the edit screen that an admin opens from the lobby by clicking rows of its list and
 * reading the saved game back. The first test renames the game, picks another game type, makes one
 * player the hunted and removes another. It then checks both the activity result and the stored
 * game, and that the removed player's lobby closes on a later poll. The second test covers
 * discarding with back, the hidden remove button for the host of a resumed game, the rules menu
 * and deleting the game.
 */
package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.manager.GameManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The admin's edit screen against the game server stand-in; the rules from there. */
public class EditLobbyActivityTest extends GameTestSupport {

    /**
     * Game types are awaited before the screen is built because the edit list shows them as rows;
     * the fixed row positions used by the tests depend on all four being present.
     */
    private static EditLobbyActivity open(Game game) throws InterruptedException {
        await(GameTypeManager.getInstance()::getGameTypes);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLobbyActivity.class).putExtra("Game", game).putExtra("resumeMode", false);
        return Robolectric.buildActivity(EditLobbyActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // pass only positions that are on screen.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void renamesRetypesChoosesTheHuntedAndRemovesAPlayer() throws Exception {
        LoginData admin = login("Admin");
        Game game = createGame("Oud", 1);
        LoginData hunted = login("Runner");
        join(game.getPassword());
        LoginData kicked = login("Kicked");
        // The kicked player's joined game is saved as the current game before that player's lobby
        // opens, so the lobby has a game to poll and can notice the removal later.
        GameManager.getInstance().saveGameData(join(game.getPassword()), false);
        Activity kickedLobby = GameLobbyActivityTest.open(game, null);
        use(admin);
        EditLobbyActivity edit = open(lobby(game.getGameId()));
        RecyclerView rows = list(edit, R.id.edit_lobby_recyclerview);
        // rows: title, name, title, 4 game types, header, admin, runner, kicked, share
        ((EditText) row(rows, 1).findViewById(R.id.input_edit_text)).setText("Nieuw");
        // With types at positions 3 to 6, position 4 is the second type, which matches the game
        // type id 2 asserted below.
        row(rows, 4).performClick();
        // Players sit at rows 8 to 10 (admin, runner, kicked), so row 9 makes the runner hunted
        // and row 10 removes the kicked player.
        row(rows, 9).findViewById(R.id.hunted_button).performClick();
        row(rows, 10).findViewById(R.id.delete_player_button).performClick();
        edit.findViewById(R.id.edit_game_button).performClick();
        // Saving asks for confirmation, which confirm accepts.
        confirm();

        // Saving completes asynchronously; the lambda yields null until the activity is finishing,
        // which is what the test waits on.
        await(() -> edit.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Nieuw", ((Game) shadowOf(edit).getResultIntent().getSerializableExtra("Game")).getName());
        Game saved = lobby(game.getGameId());
        assertEquals("Nieuw", saved.getName());
        assertEquals(2, saved.getGameTypeId());
        assertEquals(id(hunted), saved.getHuntedUserId());
        // Three players minus the removed one leaves two.
        assertEquals(2, saved.getPlayers().size());

        // Switching to the removed player lets that player's lobby poll under its own login.
        use(kicked); // the removed player's lobby polls and closes
        // Advancing the main looper's clock by ten seconds lets the lobby's delayed poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> kickedLobby.isFinishing() ? true : null);
        assertEquals(edit.getString(R.string.deleted_from_game), ShadowToast.getTextOfLatestToast());
        // Besides closing with a toast, the lobby clears the saved current game.
        assertNull(GameManager.getInstance().retrieveGameData());
    }

    @Test
    public void backDiscardsRulesOpenAndDeleteEndsTheGame() throws Exception {
        login("Admin");
        Game game = createGame("Weg", 1);
        EditLobbyActivity edit = open(game);
        // Back asks for confirmation first, and accepting it ends the edit with RESULT_CANCELED.
        edit.onBackPressed();
        confirm();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());

        // a running game's players can be removed, its host cannot
        Intent resumed = new Intent(RuntimeEnvironment.getApplication(), EditLobbyActivity.class).putExtra("Game", game).putExtra("resumeMode", true);
        RecyclerView rows = list(Robolectric.buildActivity(EditLobbyActivity.class, resumed).setup().get(), R.id.edit_lobby_recyclerview);
        // With only the admin in the game, row 7 is the header and row 8 the host's own row, whose
        // remove button must be hidden in resume mode.
        assertEquals(View.GONE, row(rows, 8).findViewById(R.id.delete_player_button).getVisibility());

        edit = open(game);
        shadowOf(edit).clickMenuItem(R.id.menu_rules);
        // The intent started by the rules menu is used to build a RulesActivity; its content's
        // first child is a scroll container whose first child is the text holding the rules
        // string.
        Activity rules = Robolectric.buildActivity(RulesActivity.class, started(edit, RulesActivity.class)).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(rules.getString(R.string.game_rules), ((TextView) scroll.getChildAt(0)).getText().toString());

        shadowOf(edit).clickMenuItem(R.id.menu_delete);
        confirm();
        // Deleting returns to the main screen, and the game read back afterwards must be ended.
        started(edit, MainActivity.class);
        assertTrue(lobby(game.getGameId()).isEnded());
    }
}
