/*
 * Wraps a Game in a ViewTypeModel whose getViewType returns the constant 1, so an adapter that
 * switches on view types can pick the lobby room row and read the game back.
 */
package com.taldatro.jachtseizoen.viewModels.lobby;

import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

public class LobbyRoomViewModel implements ViewTypeModel {

    public static final int VIEW_TYPE = 1;

    private Game game;

    public LobbyRoomViewModel(Game game) {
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
