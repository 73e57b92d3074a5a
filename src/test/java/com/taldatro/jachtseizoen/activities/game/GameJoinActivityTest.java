/*
 * Joins a game from the join screen in three ways: a typed code, an app-scheme link and a web link
 * carrying the code as the pass query parameter. A wrong code produces the incorrect-code
 * snackbar. A link opened before the agreements flag is set closes the screen with the
 * not-logged-in toast. Each successful join is read off the lobby intent the screen starts, and
 * that intent must mark the player as not admin.
 */
package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Game;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Joining a game from its screen, by typed code and by link, against the game server stand-in. */
public class GameJoinActivityTest extends GameTestSupport {

    /**
     * Builds the screen from the given intent, so tests can pass either a plain start or a VIEW
     * link.
     */
    private static GameJoinActivity open(Intent intent) {
        return Robolectric.buildActivity(GameJoinActivity.class, intent).setup().get();
    }

    /**
     * Clicks join and returns the game carried by the started lobby intent; the default true for
     * IsAdmin makes a missing extra fail the check as well.
     */
    private static Game joined(GameJoinActivity activity) throws InterruptedException {
        activity.findViewById(R.id.game_join_button).performClick();
        Intent lobby = started(activity, GameLobbyActivity.class);
        assertFalse(lobby.getBooleanExtra("IsAdmin", true));
        return (Game) lobby.getSerializableExtra("Game");
    }

    @Test
    public void joinsByTypedCodeAndRefusesAWrongOne() throws Exception {
        login("Host");
        Game game = createGame("Typed", 1);
        login("Guest");
        GameJoinActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), GameJoinActivity.class));
        EditText code = activity.findViewById(R.id.game_join_code);
        code.setText("NOPE99");
        activity.findViewById(R.id.game_join_button).performClick();
        // The refusal comes back only after the join request has been answered, so the snackbar
        // text is awaited.
        assertEquals(activity.getString(R.string.game_join_code_incorect), await(() -> snackbar(activity)));

        code.setText(game.getPassword());
        // Host plus guest gives two players.
        assertEquals(2, joined(activity).getPlayers().size());
    }

    @Test
    public void joinsByEitherDeepLinkOnceLoggedInAndAgreed() throws Exception {
        login("Host");
        Game first = createGame("Linked", 1), second = createGame("Shared", 1);
        // The code is lower-cased in the link, while the field checked below must hold the
        // password as it was created.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jachtseizoen://join/" + first.getPassword().toLowerCase()));
        login("Guest");
        // Without the agreements flag the link is turned away at once, and the toast reports it as
        // not logged in.
        assertTrue(open(link).isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_logged_in), ShadowToast.getTextOfLatestToast());

        // Setting agreements_agreed in the default preferences is what lets the same link through
        // on the second try.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("agreements_agreed", true).apply();
        GameJoinActivity activity = open(link);
        assertEquals(first.getPassword(), ((EditText) activity.findViewById(R.id.game_join_code)).getText().toString());
        assertEquals("Linked", joined(activity).getName());
        // The web form carries the lower-cased code in its pass query parameter.
        Uri https = Uri.parse("https://jachtseizoen.example/join?pass=" + second.getPassword().toLowerCase());
        assertEquals("Shared", joined(open(new Intent(Intent.ACTION_VIEW, https))).getName());
    }
}
