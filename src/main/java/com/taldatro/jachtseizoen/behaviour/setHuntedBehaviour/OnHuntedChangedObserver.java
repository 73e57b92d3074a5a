package com.taldatro.jachtseizoen.behaviour.setHuntedBehaviour;

import com.taldatro.jachtseizoen.api.model.Player;

/**
 * Implemented by view holders; called on bind with the current hunted player, which may be null,
 * and again on each change.
 */
public interface OnHuntedChangedObserver {

    /**
     * Method to call when the SetHuntedBehaviour has been set and so this object becomes one of its observers
     */
    void setOnHuntedChangedNotfier(OnHuntedChangedNotifier onHuntedChangedNotifier);

    /**
     * Method to call when another player has been picked as the hunted one
     */
    void huntedChanged(Player player);
}
