package com.taldatro.jachtseizoen.behaviour.setHuntedBehaviour;

import com.taldatro.jachtseizoen.api.model.Player;

/**
 * Implemented by SetHuntedBehaviour; holders call it when the user picks another hunted player.
 */
public interface OnHuntedChangedNotifier {

    /**
     * Method to call when a player has been picked as the hunted one, then notifies all observers
     */
    void notifyOnHuntedChanged(Player player);
}
