/*
 * Wraps one player as a list row model for the leaderboard and reports view type 13; the player is
 * set once in the constructor.
 */
package com.taldatro.jachtseizoen.viewModels;

import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

public class LeaderboardPlayerViewModel implements ViewTypeModel {

    public static final int VIEW_TYPE = 13;

    private Player player;

    public LeaderboardPlayerViewModel(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
