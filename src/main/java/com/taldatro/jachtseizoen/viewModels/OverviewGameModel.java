/*
 * Wraps one game as a list row model with view type 8; the game is fixed at construction and only
 * exposed through its getter.
 */
package com.taldatro.jachtseizoen.viewModels;

import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

public class OverviewGameModel implements ViewTypeModel {

    public static final int VIEW_TYPE = 8;

    private Game game;

    public OverviewGameModel(Game game) {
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
