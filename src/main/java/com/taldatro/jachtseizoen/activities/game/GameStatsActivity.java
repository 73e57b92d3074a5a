/*
 * Shows the end-of-game summary screen. It takes the Game passed in the launching intent and asks
 * the API for that game's stats. Only once the response arrives does it fill the header, game-mode
 * card, personal stats and leaderboard, all from the server's copy. The gameData field is the
 * shared state: it starts as the intent copy and is replaced inside the stats callback, so every
 * init method depends on running after that replacement. The close button and back both lead to a
 * fresh main screen through openMainActivity, while a confirmed delete removes the game from
 * history and just finishes.
 */
package com.taldatro.jachtseizoen.activities.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.adapters.BasicAdapter;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.model.GameType;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.decorators.DividerDecorator;
import com.taldatro.jachtseizoen.factories.ViewHolderFactory;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.AppUtil;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;
import com.taldatro.jachtseizoen.utils.Helper;
import com.taldatro.jachtseizoen.viewModels.GeneralHeaderViewModel;
import com.taldatro.jachtseizoen.viewModels.LeaderboardPlayerViewModel;

import java.util.Locale;

public class GameStatsActivity extends BaseActivity {

    /**
     * Resolved in initGameMode from the game's type id; stays null when GameTypeManager has no
     * matching type.
     */
    private GameType gameType;
    /**
     * Holds the intent copy until the stats response overwrites it; the analytics check at the end
     * of onCreate reads it right after the request is sent.
     */
    private Game gameData;
    /**
     * Assigned in initializeLeaderBoard, which runs before the detail button listener that makes
     * it visible is attached.
     */
    private RecyclerView leaderBoardRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_stats);

        // Without a Game extra there is nothing to show, so the activity finishes and returns
        // before any view wiring or API call can touch the null gameData.
        if (getIntent() != null && getIntent().hasExtra(Constants.INTENT_GAME)) {
            gameData = ((Game) getIntent().getSerializableExtra(Constants.INTENT_GAME));
        } else {
            finish();
            return;
        }

        final ImageButton closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(view -> {
            openMainActivity();
        });

        // Requests the server's copy of the game by id for the signed-in profile; the init methods
        // run in this order only from the response, with initializeDetails last because it builds
        // the leaderboard that the detail button reveals.
        APIManager.getInstance().getGameStats(ProfileManager.getInstance().getProfileId(),
                ProfileManager.getInstance().getToken(), gameData.getGameId(), response -> {
                    if (response.getGame() != null) {
                        gameData = response.getGame();
                        // A win user id of 0 is treated as a game stopped by an admin: a toast
                        // explains it and the user goes back to the main screen instead of seeing
                        // stats.
                        if (gameData.getWinUserId() == 0){
                            Toast.makeText(this, R.string.game_status_stopped_admin, Toast.LENGTH_LONG).show();
                            openMainActivity();
                        }else {
                            initHeader();
                            initGameMode();
                            initGameStats();
                            initializeDetails();
                        }
                    } else finish();
                }, new OnCustomApiFailureListener<GameResponse>(this) {
                    @Override
                    public void onFailure(ApiErrorMessage message) {
                        // On failure only a snackbar is shown; this listener does not close the
                        // activity, so the views keep their layout defaults.
                        FeedbackUtil.showSnackbarError(getContext(), message, true);
                    }
                });


        // Anyone whose profile id differs from the hunted user id is tracked as a hunter, and the
        // hunted player as the runner.
        if (gameData.getHuntedUserId() != ProfileManager.getInstance().getProfileId()) {
            AnalyticsUtil.INSTANCE.trackScreen(this, "gamehunter.end.1");
        } else {
            AnalyticsUtil.INSTANCE.trackScreen(this, "gamerunner.end.1");
        }
    }

    /**
     * Fills the winner and captured-player block and does nothing if the game has no win user.
     * Each avatar either loads the profile picture with a circle crop or shows generated initials
     * over a placeholder circle. The outcome comes from comparing ids: a winner equal to the
     * hunted user means the runner escaped and the captured block is hidden; otherwise the hunters
     * won and the hunted player is shown as captured.
     */
    private void initHeader(){
        final TextView stateText = findViewById(R.id.win_state_TV);
        final ImageView winnerImage = findViewById(R.id.winner_image);
        final ImageView winnerProfileCircle = findViewById(R.id.winner_profile_circle);
        final TextView winnerNameText = findViewById(R.id.winner_name_TV);
        final TextView winnerInitials = findViewById(R.id.winner_initials);
        final View capturedView = findViewById(R.id.captured_view);
        final ImageView capturedImage = findViewById(R.id.captured_image);
        final TextView capturedInitials = findViewById(R.id.captured_initials);

        final Player winUser = gameData.getWinUser();
        if (winUser == null) return;
        //Setup winner
        winnerNameText.setText(winUser.getNickname());

        if (Helper.isSet(winUser.getProfilePicture())) {
            // Glide is only started while the activity context is still valid, since this code
            // runs from the API callback.
            if (Helper.isValidContext(this)) Glide.with(this)
                    .load(winUser.getProfilePicture())
                    .apply(RequestOptions.circleCropTransform())
                    .into(winnerImage);
        } else {
            winnerInitials.setText(AppUtil.generateInitials(winUser));
            winnerInitials.setVisibility(View.VISIBLE);
            winnerImage.setImageDrawable(Helper.getDrawable(this, R.drawable.player_circle_placeholder));
        }
        winnerNameText.setText(winUser.getNickname());

        //Setup Captured User
        Player capturedUser = gameData.getHuntedUser();
        if (capturedUser != null) {
            if (Helper.isSet(capturedUser.getProfilePicture())) {
                if (Helper.isValidContext(this)) Glide.with(this)
                        .load(capturedUser.getProfilePicture())
                        .apply(RequestOptions.circleCropTransform())
                        .into(capturedImage);
            } else {
                capturedInitials.setText(AppUtil.generateInitials(capturedUser));
                capturedInitials.setVisibility(View.VISIBLE);
                // The captured player falls back to the black circle, unlike the winner's
                // placeholder circle.
                capturedImage.setImageDrawable(Helper.getDrawable(this, R.drawable.player_circle_black));
            }
        }

        // Example: winUserId 12 with huntedUserId 12 gives the fled text, the hunted ring and no
        // captured view; winUserId 5 with huntedUserId 12 gives the captured text, the hunter ring
        // and a visible captured avatar.
        if (gameData.getWinUserId() == gameData.getHuntedUserId()) {
            //Runner won
            stateText.setText(R.string.stats_fled);
            capturedView.setVisibility(View.GONE);
            winnerProfileCircle.setImageResource(R.drawable.player_circle_hunted);
        } else {
            stateText.setText(R.string.stats_captured);
            winnerProfileCircle.setImageResource(R.drawable.player_circle_hunter);
            capturedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the game type by id; if none is found, the image, name and description keep their
     * layout defaults. The description passes the type's duration and release interval, both in
     * seconds, through secToTime.
     */
    private void initGameMode() {
        final ImageView gameTypeImage = findViewById(R.id.game_type_imageview);
        final TextView gameTypeName = findViewById(R.id.game_type);
        final TextView gameTypeDescription = findViewById(R.id.game_type_description);

        gameType = GameTypeManager.getInstance().getGameTypeById(gameData.getGameTypeId());

        if (gameType != null) {
            gameTypeImage.setImageDrawable(AppUtil.getGameTypeImage(this, gameType.getId()));
            gameTypeName.setText(gameType.getName());
            gameTypeDescription.setText(getString(R.string.game_create_mode_description, AppUtil.secToTime(gameType.getDuration()),
                    AppUtil.secToTime(gameType.getReleaseInterval())));
        }
    }

    /**
     * Shows the total play time and the signed-in player's own distance, each scaled to a readable
     * unit.
     */
    private void initGameStats() {

        final TextView distanceTraveled = findViewById(R.id.stats_distance_traveled);
        final TextView distanceNotation = findViewById(R.id.stats_distance_notation);
        final TextView durationText = findViewById(R.id.stats_duration);
        final TextView durationNotation = findViewById(R.id.stats_duration_notation);


        // we tonen op de stats tab de gameduur in minuten of uren
        final long gameDurationMinutes = gameData.getTotalPlayTime() / 60;
        // Integer division truncates: 3599 s gives 59 minutes, while 7300 s gives 121 minutes and
        // so shows 2 hours, dropping the remaining 61 minutes.
        if (gameDurationMinutes < 60) {
            durationText.setText(String.valueOf(gameDurationMinutes));
            durationNotation.setText(R.string.minutes_notation);
        } else {
            durationText.setText(String.valueOf(gameDurationMinutes / 60));
            durationNotation.setText(R.string.hours_notation);
        }

        long distance = 0;
        // Distance comes from the signed-in profile's entry in the game's players; if that profile
        // is not among them, 0 meters is shown.
        Player player = gameData.getPlayerById(ProfileManager.getInstance().getProfileId());
        if (player != null)
            distance = player.getDistanceTravelled();

        // Three bands: under 1000 shows whole meters (850 gives 850 m), under 10000 shows km with
        // one decimal in the device locale (4600 gives 4.6 or 4,6 km), and from 10000 up shows
        // truncated whole km (12800 gives 12 km).
        if (distance < 1000) {
            distanceTraveled.setText(String.valueOf(distance));
            distanceNotation.setText(R.string.stats_meter);
        } else if (distance < 10000) {
            distanceTraveled.setText(String.format(Locale.getDefault(), "%.1f", distance / 1000.0));
            distanceNotation.setText(R.string.stats_km);
        } else {
            distanceTraveled.setText(String.valueOf(distance / 1000));
            distanceNotation.setText(R.string.stats_km);
        }
    }

    /**
     * Builds the leaderboard right away; the detail button reveals it and hides itself, so that
     * step is tracked once per screen. The delete button asks for confirmation before removing the
     * game from this profile's history; on success the activity just finishes instead of going
     * through openMainActivity.
     */
    private void initializeDetails() {
        final Button detailButton = findViewById(R.id.detail_button);
        final Button deleteButton = findViewById(R.id.delete_game);

        initializeLeaderBoard();

        detailButton.setOnClickListener(view -> {
            detailButton.setVisibility(View.GONE);
            leaderBoardRecyclerview.setVisibility(View.VISIBLE);
            // Same hunter-or-runner rule as in onCreate, for the second analytics step.
            if (gameData.getHuntedUserId() != ProfileManager.getInstance().getProfileId()) {
                AnalyticsUtil.INSTANCE.trackScreen(this, "gamehunter.end.2");
            } else {
                AnalyticsUtil.INSTANCE.trackScreen(this, "gamerunner.end.2");
            }
        });

        deleteButton.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.delete_game)
                    .setPositiveButton(R.string.delete, (dialog, id) -> {
                        APIManager.getInstance().removeGameFromHistory(ProfileManager.getInstance().getProfileId(),
                                ProfileManager.getInstance().getToken(), gameData.getGameId(), response -> {
                                    finish();
                                }, new OnCustomApiFailureListener<ApiResponse>(this) {
                                    @Override
                                    public void onFailure(ApiErrorMessage message) {
                                        // The outer class is named explicitly because inside this
                                        // anonymous listener "this" is the listener, not the
                                        // activity.
                                        FeedbackUtil.showSnackbarError(GameStatsActivity.this, message, true);
                                    }
                                });
                    })
                    .setNegativeButton(R.string.cancel, (dialog, id) -> {
                        dialog.dismiss();
                    });
            builder.show();

        });
    }

    /**
     * Fills the RecyclerView with one header row and then one row per player, in the order the
     * game returns them. A null or empty player list leaves the list fully empty, without even the
     * header. Nested scrolling is turned off so the list does not scroll on its own inside its
     * parent.
     */
    private void initializeLeaderBoard() {
        leaderBoardRecyclerview = findViewById(R.id.leader_board);
        leaderBoardRecyclerview.setNestedScrollingEnabled(false);
        final BasicAdapter leaderboardAdapter = new BasicAdapter<>(this, new ViewHolderFactory());

        leaderBoardRecyclerview.setAdapter(leaderboardAdapter);
        leaderBoardRecyclerview.addItemDecoration(new DividerDecorator(this));
        leaderBoardRecyclerview.setLayoutManager(new LinearLayoutManager(this));

        if (gameData.getPlayers() != null && gameData.getPlayers().size() > 0) {
            leaderboardAdapter.addItem(new GeneralHeaderViewModel(getString(R.string.stats_leaderboard)));
            for (Player player : gameData.getPlayers()) {
                leaderboardAdapter.addItem(new LeaderboardPlayerViewModel(player));
            }
        }
    }


    /**
     * Back goes to the main screen rather than the previous activity, the same as the close
     * button.
     */
    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    /**
     * CLEAR_TOP removes any activities stacked above an existing MainActivity in the task; this
     * screen then finishes as well.
     */
    private void openMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }
}
