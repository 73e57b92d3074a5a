/*
 * Callback that receives the Game whose row was clicked.
 */
package com.taldatro.jachtseizoen.interfaces;

import com.taldatro.jachtseizoen.api.model.Game;

public interface OnGameClickedListener {

    void onGameClicked(Game game);
}
