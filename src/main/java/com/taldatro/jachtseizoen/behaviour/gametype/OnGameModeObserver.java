package com.taldatro.jachtseizoen.behaviour.gametype;

import com.taldatro.jachtseizoen.api.model.GameType;

/**
 * Implemented by view holders; called on bind with the current type, which may be null, and again
 * on each change.
 */
public interface OnGameModeObserver {

    /**
     * Method to call when user presses another GameType Button.
     * @param gameType
     */
    void gameTypeSelected(GameType gameType);

    /**
     * Method to call when the GameTypeBehaviour has been set and so this object becomes one of its observers
     */
    void setOnGameModeNotifier(OnGameTypeNotifier onGameTypeNotifier);

}
