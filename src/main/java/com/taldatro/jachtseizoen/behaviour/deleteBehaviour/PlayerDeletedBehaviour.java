/*
 * Collects the players deleted from a RecyclerView list and reports the whole accumulated list to
 * its observers. Each bound holder that implements OnPlayerDeletedObserver receives this behaviour
 * as its notifier, so it can call notifyPlayerDeleted. Holders are not added as observers; only
 * the constructor fills the observer list. Holders therefore report deletions, and the
 * constructor's observer receives them.
 */
package com.taldatro.jachtseizoen.behaviour.deleteBehaviour;

import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.behaviour.RecyclerViewBehaviour;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PlayerDeletedBehaviour extends RecyclerViewBehaviour implements OnPlayerDeletedNotifier {

    /**
     * The same list instance is returned by getDeletedPlayers and passed to observers, so every
     * reader sees all deletions made so far.
     */
    private List<Player> deletedPlayers = new ArrayList<>();
    private List<OnPlayerDeletedObserver> onPlayerDeletedObservers = new ArrayList<>();

    public PlayerDeletedBehaviour(OnPlayerDeletedObserver onPlayerDeletedObserver) {
        addOnPlayerDeletedObservers(onPlayerDeletedObserver);
    }

    public List<Player> getDeletedPlayers() {
        return deletedPlayers;
    }

    /**
     * {@inheritDoc}
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(BasicViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof OnPlayerDeletedObserver) {
            OnPlayerDeletedObserver onPlayerDeletedObserver  = (OnPlayerDeletedObserver) holder;
            // The holder gets only the notifier and is not registered, so its deletions reach the
            // observer given in the constructor.
            onPlayerDeletedObserver.setOnPlayerDeletedNotifier(this);
        }
    }

    private void addOnPlayerDeletedObservers(OnPlayerDeletedObserver onPlayerDeletedObserver) {
        if (onPlayerDeletedObserver != null) {
            if (onPlayerDeletedObservers != null && !onPlayerDeletedObservers.contains(onPlayerDeletedObserver)) {
                onPlayerDeletedObservers.add(onPlayerDeletedObserver);
            }
        }
    }

    private void removeOnPlayerDeletedObserver(OnPlayerDeletedObserver onPlayerDeletedObserver) {
        if (onPlayerDeletedObservers != null && onPlayerDeletedObservers.contains(onPlayerDeletedObserver)) {
            onPlayerDeletedObservers.remove(onPlayerDeletedObserver);
        }
    }

    @Override
    public void notifyPlayerDeleted(Player player) {
        if (deletedPlayers == null) {
            deletedPlayers = new ArrayList<>();
        }
        // Duplicates are judged by Player.equals. Reporting the same player twice leaves the list
        // unchanged, but observers are still notified again.
        if (!deletedPlayers.contains(player)) {
            deletedPlayers.add(player);
        }
        if (onPlayerDeletedObservers != null && onPlayerDeletedObservers.size() > 0) {
            for (OnPlayerDeletedObserver onPlayerDeletedObserver : onPlayerDeletedObservers) {
                // Observers get the whole list, not just the new player: deleting A and then B
                // sends [A] and then [A, B].
                onPlayerDeletedObserver.playersDeleted(deletedPlayers);
            }
        }
    }
}
