/*
 * Game history row: shows the game name, creation date, game mode with duration, a green or red
 * won/lost marker for finished games, and up to seven player avatars. The hunted player is placed
 * first, and the last avatar slot shows a count of the remaining players instead of a player.
 * Clicks are forwarded to the listener stored on the Game itself.
 */
package com.taldatro.jachtseizoen.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameType;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.utils.AppUtil;
import com.taldatro.jachtseizoen.utils.Helper;
import com.taldatro.jachtseizoen.viewModels.OverviewGameModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OverviewGameViewHolder extends BasicViewHolder<ViewTypeModel> {

    private TextView gameNameTV, gameModeTV, gameDateTV;
    private View successIndicator, successOverlay;

    /**
     * Parallel arrays indexed by player slot: holder, text and image views for each slot.
     */
    private View[] playerViews;
    private TextView[] playerTextViews;
    private ImageView[] playerImageViews;

    public OverviewGameViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_game_overview_constraint);
        gameNameTV = itemView.findViewById(R.id.game_name);
        gameModeTV = itemView.findViewById(R.id.game_mode);
        gameDateTV = itemView.findViewById(R.id.game_date);
        successIndicator = itemView.findViewById(R.id.game_success_indicator);
        successOverlay = itemView.findViewById(R.id.game_success_overlay);

        playerViews = new View[] {
                findViewById(R.id.game_player1_holder),
                findViewById(R.id.game_player2_holder),
                findViewById(R.id.game_player3_holder),
                findViewById(R.id.game_player4_holder),
                findViewById(R.id.game_player5_holder),
                findViewById(R.id.game_player6_holder),
                findViewById(R.id.game_player7_holder),
        };
        playerTextViews = new TextView[]{
                findViewById(R.id.game_player1_text),
                findViewById(R.id.game_player2_text),
                findViewById(R.id.game_player3_text),
                findViewById(R.id.game_player4_text),
                findViewById(R.id.game_player5_text),
                findViewById(R.id.game_player6_text),
                findViewById(R.id.game_player7_text),
        };
        // Only six image views exist; the seventh slot is the overflow count and uses its text
        // view alone.
        playerImageViews = new ImageView[]{
                findViewById(R.id.game_player1_image),
                findViewById(R.id.game_player2_image),
                findViewById(R.id.game_player3_image),
                findViewById(R.id.game_player4_image),
                findViewById(R.id.game_player5_image),
                findViewById(R.id.game_player6_image),
        };
    }

    @Override
    public void bind(ViewTypeModel viewModel) {
        OverviewGameModel gameModel = (OverviewGameModel) viewModel;
        Game game = gameModel.getGame();

        // The name goes through Helper.fromHtml, so markup in the stored name is rendered rather
        // than shown literally.
        gameNameTV.setText(Helper.fromHtml(game.getName()));
        // Day, abbreviated month name and year in the device default locale, e.g. "05 Mar 2021" in
        // English.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        gameDateTV.setText(sdf.format(game.getCreateTime()));
        // An unknown type id leaves the mode text empty, so a recycled row shows no other game's
        // mode.
        GameType gameType = GameTypeManager.getInstance().getGameTypeById(game.getGameTypeId());
        if (gameType != null) {
            String dateString = AppUtil.secToDuration(context, gameType.getDuration());
            gameModeTV.setText(context.getString(R.string.history_game_mode, gameType.getName(), dateString));
        } else {
            gameModeTV.setText("");
        }
        // A result is shown only when the game both started and ended; otherwise both markers are
        // hidden so a recycled row shows no old result.
        if (game.isStarted() && game.isEnded()) {
            if (AppUtil.wonGame(game)) {
                successIndicator.setBackgroundColor(Helper.getColor(context, R.color.green));
                successOverlay.setBackground(Helper.getDrawable(context, R.drawable.history_good));
            } else {
                successIndicator.setBackgroundColor(Helper.getColor(context, R.color.red));
                successOverlay.setBackground(Helper.getDrawable(context, R.drawable.history_bad));
            }
            successOverlay.setVisibility(View.VISIBLE);
            successIndicator.setVisibility(View.VISIBLE);
        } else {
            successOverlay.setVisibility(View.GONE);
            successIndicator.setVisibility(View.GONE);
        }
        // The listener is read from the game at click time, so a listener set on the game after
        // binding still receives the click.
        itemView.setOnClickListener(v -> {
            if (game.getOnGameClickedListener() != null){
                game.getOnGameClickedListener().onGameClicked(game);
            }
        });

        // A null player list is treated as empty, which hides every slot.
        List<Player> players = game.getPlayers();
        if (players == null) {
            players = new ArrayList<>();
        } else {
            // The hunted player is moved to the front of the list returned by getPlayers, so it
            // takes the first slot; remove relies on Player equality to find it.
            Player hunted = game.getHuntedPlayer();
            if (hunted != null) {
                players.remove(hunted);
                players.add(0, hunted);
            }
        }

        // Slots past the player count are hidden; each visible slot either shows a picture or
        // initials, and the last one shows the overflow count.
        for (int i = 0; i < playerViews.length; i++) {
            Player player = null;
            if (i < players.size()) {
                player = players.get(i);
            }
            if (player == null) {
                playerViews[i].setVisibility(View.GONE);
            } else {
                playerViews[i].setVisibility(View.VISIBLE);
                if (i == playerViews.length - 1) { // The last player view shows how many players are not displayed
                    // With 10 players and 7 slots the last slot shows "+4" (10 minus 6 shown);
                    // with exactly 7 players it shows "+1" instead of the seventh avatar.
                    int remainingAmount = players.size() - (playerViews.length - 1);
                    playerTextViews[i].setText("+" + remainingAmount);
                    playerTextViews[i].setVisibility(View.VISIBLE);
                } else if (player.hasProfilePicture()) {
                    playerImageViews[i].setVisibility(View.VISIBLE);
                    playerTextViews[i].setVisibility(View.GONE);
                    Glide.with(context)
                            .load(player.getProfilePicture())
                            .apply(RequestOptions.circleCropTransform())
                            .into(playerImageViews[i]);
                } else {
                    String initials = AppUtil.generateInitials(player);
                    playerTextViews[i].setText(initials);
                    playerTextViews[i].setVisibility(View.VISIBLE);
                    playerImageViews[i].setVisibility(View.GONE);
                }
            }
        }
    }
}
