package com.taldatro.jachtseizoen.behaviour.deleteBehaviour;

import com.taldatro.jachtseizoen.api.model.Player;

import java.util.List;

/**
 * Holders receive the notifier on bind so they can report deletions; registered observers receive
 * the whole deleted list after each report.
 */
public interface OnPlayerDeletedObserver {

    /**
     * Method to call when the PlayerdeletedBehaviour has been set and so this object becomes one of the delete on behaviour observers
     */
    void setOnPlayerDeletedNotifier(OnPlayerDeletedNotifier onPlayerDeletedNotifier);

    /**
     * Method to call when the players has been deleted
     * @param playerList list of deleted Player objects
     */
    void playersDeleted(List<Player> playerList);
}
