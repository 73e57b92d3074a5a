/*
 * Drives a game on the test game server to its end and checks the statistics screen shown
 * afterwards. Players and games come from the GameTestSupport helpers, which switch the app's
 * profile with use(), so the current profile decides who acts at each step. The first test
 * captures the hunted player, reads the stats, opens the leaderboard, deletes the game and then
 * re-opens the screen as the other player. The second test ends the game from its admin instead.
 */
package com.taldatro.jachtseizoen.activities.game;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameOverviewResponse;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.game.GameTypeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


/** The end-of-game statistics against the game server stand-in. */
public class GameStatsActivityTest extends GameTestSupport {

    private static GameStatsActivity open(Game game) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameStatsActivity.class).putExtra("Game", game);
        return Robolectric.buildActivity(GameStatsActivity.class, intent).setup().get();
    }

    private static String text(GameStatsActivity stats, int id) {
        return ((TextView) stats.findViewById(id)).getText().toString();
    }

    /**
     * The trailing space after the screen name keeps "gamehunter.end.1" from also matching a
     * longer name such as "gamehunter.end.10".
     */
    private static boolean tracked(String screen) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("jachtseizoen." + screen + " "));
    }

    @Test
    public void showsTheCaptureTheModeTheDistanceAndTheLeaderboardThenRemovesIt() throws Exception {
        LoginData hunter = login("Hunter"), runner = login("Runner");
        Game game = startedGame(hunter, runner, true);
        // Two fixes 0.01 degree of latitude apart on the same longitude are about 1.11 km apart,
        // which the screen later shows rounded as 1.1 km.
        walk(game, 52.0, 5.0);
        walk(game, 52.01, 5.0);
        // The runner is the hunted player here, so the win code is read from the runner's view of
        // the game and then handed in by the hunter, which records a capture.
        use(runner);
        String winCode = lobby(game.getGameId()).getWinCode();
        use(hunter);
        GameTestSupport.<ApiResponse>call(a -> APIManager.getInstance().winGame(id(hunter), hunter.getProfile().getToken(), game.getGameId(), winCode, a::set, null));
        // The name of the game's type on the stats screen needs the game types loaded first.
        await(GameTypeManager.getInstance()::getGameTypes);

        GameStatsActivity stats = open(game);
        // Null until the winner's name is filled in, so the checks start only after the stats have
        // loaded.
        await(() -> text(stats, R.id.winner_name_TV).isEmpty() ? null : true);
        assertEquals("Hunter", text(stats, R.id.winner_name_TV));
        assertEquals(stats.getString(R.string.stats_captured), text(stats, R.id.win_state_TV));
        assertEquals(View.VISIBLE, stats.findViewById(R.id.captured_view).getVisibility());
        assertEquals("Makkelijk", text(stats, R.id.game_type));
        // The comma is swapped for a dot so the check holds under locales that write decimals with
        // a comma.
        assertEquals("1.1", text(stats, R.id.stats_distance_traveled).replace(',', '.'));
        assertEquals(stats.getString(R.string.stats_km), text(stats, R.id.stats_distance_notation));
        assertEquals(stats.getString(R.string.minutes_notation), text(stats, R.id.stats_duration_notation));
        assertTrue(tracked("gamehunter.end.1"));

        RecyclerView board = stats.findViewById(R.id.leader_board);
        assertEquals(View.GONE, board.getVisibility());
        stats.findViewById(R.id.detail_button).performClick();
        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals(3, board.getAdapter().getItemCount()); // header + 2 players

        stats.findViewById(R.id.delete_game).performClick();
        confirm();
        await(() -> stats.isFinishing() ? true : null);
        assertTrue(GameTestSupport.<GameOverviewResponse>call(a -> APIManager.getInstance().getGameList(id(hunter),
                hunter.getProfile().getToken(), a::set, null)).getEndedGames().isEmpty());

        // Re-opened as the runner, the same ended game is logged under the runner's screen name.
        use(runner);
        open(game);
        assertTrue(tracked("gamerunner.end.1"));
    }

    @Test
    public void aGameStoppedByItsAdminGoesBackToTheMainScreen() throws Exception {
        LoginData admin = login("Admin"), runner = login("Runner");
        Game game = startedGame(admin, runner, true);
        start(game, false);
        GameStatsActivity stats = open(game);
        started(stats, MainActivity.class);
        assertEquals(stats.getString(R.string.game_status_stopped_admin), ShadowToast.getTextOfLatestToast());
        assertTrue(stats.isFinishing());
    }
}
