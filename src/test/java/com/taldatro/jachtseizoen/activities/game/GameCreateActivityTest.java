/*
 * Creates a game from the create screen: an empty name is refused with a snackbar, then a game
 * with a name and the second listed type is created. The screen hands over to that game's lobby as
 * admin and finishes.
 */
package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.game.GameTypeManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Creating a game from its screen against the game server stand-in. */
public class GameCreateActivityTest extends GameTestSupport {

    @Test
    public void createsTheNamedGameOfTheChosenTypeAndOpensItsLobbyAsAdmin() throws Exception {
        login("Creator");
        // Types are awaited before the screen is built because one of them is clicked below;
        // without them the list would have no child to click.
        await(GameTypeManager.getInstance()::getGameTypes);
        GameCreateActivity activity = Robolectric.buildActivity(GameCreateActivity.class).setup().get();
        activity.findViewById(R.id.game_create_button).performClick();
        assertEquals(activity.getString(R.string.game_name_empty), snackbar(activity));

        ((EditText) activity.findViewById(R.id.game_name_input)).setText("Bos");
        // Child 1 is the second type in the list, which is why the created game must have type id
        // 2.
        list(activity, R.id.gametype_recyclerview).getChildAt(1).performClick();
        activity.findViewById(R.id.game_create_button).performClick();
        // The name, type and admin flag are read from the lobby intent's extras, not from the
        // server.
        Intent lobby = started(activity, GameLobbyActivity.class);
        assertTrue(lobby.getBooleanExtra("IsAdmin", false));
        Game game = (Game) lobby.getSerializableExtra("Game");
        assertEquals("Bos", game.getName());
        assertEquals(2, game.getGameTypeId());
        assertTrue(activity.isFinishing());
    }
}
