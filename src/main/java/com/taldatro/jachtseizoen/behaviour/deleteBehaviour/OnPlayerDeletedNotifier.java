package com.taldatro.jachtseizoen.behaviour.deleteBehaviour;

import com.taldatro.jachtseizoen.api.model.Player;

/**
 * Implemented by PlayerDeletedBehaviour; holders call it to report a player they deleted.
 */
public interface OnPlayerDeletedNotifier {

    /**
     * Method to call when a player has been deleted, then notifies all observers
     * @param player The deleted Player
     */
    void notifyPlayerDeleted(Player player);
}
