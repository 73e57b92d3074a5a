package com.taldatro.jachtseizoen.behaviour.gametype;

import com.taldatro.jachtseizoen.api.model.GameType;

/**
 * Implemented by GameTypeBehaviour, which stores the type and forwards it to every registered
 * observer.
 */
public interface OnGameTypeNotifier {

    /**
     * Method to call when a GameType has been selected, then notifies all observers
     */
    void notifyOnGameTypeSelected(GameType gameType);
}
