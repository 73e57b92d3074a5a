/*
 * Drives the capture dialog from both sides of one started game. The runner's map opens it showing
 * the game's win code in a disabled field with no submit button. The hunter's map opens it with an
 * editable field. A wrong code must leave the dialog open with an error snackbar, while the
 * runner's code in lower case must end the game, move the map to the stats screen and record the
 * hunter as winner.
 */
package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.dialogs.CaptureDialogFragment;

import org.junit.Test;

/** The capture code dialog, opened from the map, against the game server stand-in. */
public class CaptureDialogFragmentTest extends GameTestSupport {

    /**
     * Clicks the key button and idles so that the dialog fragment is committed, finds it by the
     * tag CaptureDialog and returns its window's decor view, so views inside the dialog can be
     * looked up.
     */
    private static View capture(GameMapActivity map) {
        map.findViewById(R.id.fab_key).performClick();
        idle();
        CaptureDialogFragment dialog = (CaptureDialogFragment) map.getSupportFragmentManager().findFragmentByTag("CaptureDialog");
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void theHuntedShowsTheCodeAndAHunterWinsWithItNotWithAnother() throws Exception {
        LoginData admin = login("Hunter"), runner = login("Runner");
        Game game = startedGame(admin, runner, true);
        use(runner);
        Game runnersGame = lobby(game.getGameId());
        View shown = capture(GameMapActivityTest.open(runnersGame, false));
        EditText code = shown.findViewById(R.id.game_capture_input);
        // The runner's copy of the game is read after switching to the runner, and its win code
        // must already fill the field.
        assertEquals(runnersGame.getWinCode(), code.getText().toString());
        assertFalse(code.isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.game_capture_button).getVisibility());

        use(admin);
        GameMapActivity map = GameMapActivityTest.open(game, true);
        View typed = capture(map);
        EditText input = typed.findViewById(R.id.game_capture_input);
        input.setText("WRONG");
        typed.findViewById(R.id.game_capture_button).performClick();
        // The snackbar appears only after the refused attempt has been handled, so the test waits
        // for its text view to exist.
        TextView error = await(() -> typed.getRootView().findViewById(com.google.android.material.R.id.snackbar_text));
        assertEquals(map.getString(R.string.game_capture_error), error.getText().toString());
        // The scroll view stays visible, which shows that a wrong code keeps the dialog open.
        assertEquals(View.VISIBLE, typed.findViewById(R.id.scrollview).getVisibility());

        // The code is lower-cased, so acceptance here shows that the comparison ignores case.
        input.setText(runnersGame.getWinCode().toLowerCase());
        typed.findViewById(R.id.game_capture_button).performClick();
        // Reaching the stats screen signals that the capture was accepted; the game is then read
        // again to check its end state and winner.
        started(map, GameStatsActivity.class);
        Game won = lobby(game.getGameId());
        assertTrue(won.isEnded());
        assertEquals(id(admin), won.getWinUserId());
    }
}
