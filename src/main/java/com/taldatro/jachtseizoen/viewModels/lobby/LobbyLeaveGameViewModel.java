/*
 * Wraps a Game in a ViewTypeModel whose getViewType returns the constant 12, so an adapter that
 * switches on view types can pick the leave-game row and read the game back.
 */
package com.taldatro.jachtseizoen.viewModels.lobby;

import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

public class LobbyLeaveGameViewModel implements ViewTypeModel {

    public static final int VIEW_TYPE = 12;

    private Game game;

    public LobbyLeaveGameViewModel(Game game) {
        this.game = game;
    }

    public Game getGame() {
        return game;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
