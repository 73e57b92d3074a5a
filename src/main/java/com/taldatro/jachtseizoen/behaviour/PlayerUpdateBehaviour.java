package com.taldatro.jachtseizoen.behaviour;

import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends an updated Player to every registered holder, whatever position it is bound to.
 */
public class PlayerUpdateBehaviour<T extends BasicViewHolder> extends RecyclerViewBehaviour<T> {

    private List<OnPlayerUpdatedObserver> onPlayerUpdatedObservers = new ArrayList<>();

    /**
     * {@inheritDoc}
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(T holder, int position) {
        super.onBindViewHolder(holder, position);

        if(holder instanceof OnPlayerUpdatedObserver){
            OnPlayerUpdatedObserver onPlayerUpdatedObserver = (OnPlayerUpdatedObserver) holder;
            // Nothing is pushed on bind; a holder only hears about updates made after it
            // registered.
            addOnPlayerUpdatedObserver(onPlayerUpdatedObserver);
        }
    }

    /**
     * Add new player updated observer to the observers list
     * @param onPlayerUpdatedObserver
     */
    private void addOnPlayerUpdatedObserver(OnPlayerUpdatedObserver onPlayerUpdatedObserver) {
        if (onPlayerUpdatedObserver != null) {
            if (onPlayerUpdatedObservers != null && !onPlayerUpdatedObservers.contains(onPlayerUpdatedObserver)) {
                onPlayerUpdatedObservers.add(onPlayerUpdatedObserver);
            }
        }
    }

    /**
     * Remove player updated observer from the observers list
     * @param onPlayerUpdatedObserver
     */
    private void removeOnPlayerUpdatedObserver(OnPlayerUpdatedObserver onPlayerUpdatedObserver) {
        if (onPlayerUpdatedObservers != null && onPlayerUpdatedObservers.contains(onPlayerUpdatedObserver)) {
            onPlayerUpdatedObservers.remove(onPlayerUpdatedObserver);
        }
    }

    /**
     * Notifies the PLAYER UPDATED Observers, the update player object will be sent
     * @param player The updated Player
     */
    public void notifyPlayerUpdated(Player player){
        // Holders stay registered after being rebound, so each receives every update.
        if (onPlayerUpdatedObservers != null && onPlayerUpdatedObservers.size() > 0) {
            for (OnPlayerUpdatedObserver onPlayerUpdatedObserver : onPlayerUpdatedObservers) {
                onPlayerUpdatedObserver.onPlayerUpdated(player);
            }
        }
    }


    /**
     * Implemented by view holders that want to receive player updates.
     */
    public interface OnPlayerUpdatedObserver {
        void onPlayerUpdated(Player player);
    }
}
