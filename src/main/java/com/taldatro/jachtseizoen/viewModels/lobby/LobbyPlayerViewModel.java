package com.taldatro.jachtseizoen.viewModels.lobby;

import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

/**
 * One player row of the lobby, view type 2.
 */
public class LobbyPlayerViewModel implements ViewTypeModel {

    public static final int VIEW_TYPE = 2;

    private Player player;
    private Game game;

    public LobbyPlayerViewModel(Player player, Game game) {
        this.player = player;
        this.game = game;
    }

    public Player getPlayer() {
        return player;
    }

    public Game getGame() {
        return game;
    }

    /**
     * Equality depends only on the player, so a new model finds the row of the same player.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LobbyPlayerViewModel that = (LobbyPlayerViewModel) o;
        return player.equals(that.player);
    }

    @Override
    public int hashCode() {
        return player.hashCode();
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
