package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.TestServers;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.game.GameTypeManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Creating a game from its screen against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameCreateActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServers.startGameServer();
    }

    static String snackbar(Activity activity) {
        GameTestSupport.idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void createsTheNamedGameOfTheChosenTypeAndOpensItsLobbyAsAdmin() throws Exception {
        GameTestSupport.login("Creator");
        await(GameTypeManager.getInstance()::getGameTypes);
        GameCreateActivity activity = Robolectric.buildActivity(GameCreateActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.game_name_input);

        activity.findViewById(R.id.game_create_button).performClick();
        assertEquals(activity.getString(R.string.game_name_empty), snackbar(activity));

        name.setText("Bos");
        RecyclerView types = activity.findViewById(R.id.gametype_recyclerview);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 4000);
        types.getChildAt(1).performClick();
        activity.findViewById(R.id.game_create_button).performClick();

        Intent lobby = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(GameLobbyActivity.class.getName(), lobby.getComponent().getClassName());
        assertTrue(lobby.getBooleanExtra("IsAdmin", false));
        Game game = (Game) lobby.getSerializableExtra("Game");
        assertEquals("Bos", game.getName());
        assertEquals(2, game.getGameTypeId());
        assertEquals(6, game.getPassword().length());
        assertTrue(activity.isFinishing());
    }
}
