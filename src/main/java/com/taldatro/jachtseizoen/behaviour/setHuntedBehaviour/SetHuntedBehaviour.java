/*
 * Keeps one hunted player for a list and passes changes to it on to the rows. Each bound holder
 * that observes hunted changes gets this object as its notifier, is registered once, and is told
 * the current hunted player. When any holder reports a new pick through notifyOnHuntedChanged, the
 * stored player is replaced and every registered holder is told, so all rows show the same choice.
 */
package com.taldatro.jachtseizoen.behaviour.setHuntedBehaviour;

import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.behaviour.RecyclerViewBehaviour;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the single hunted player for the list; any bound holder can change it, and every
 * registered holder is told.
 */
public class SetHuntedBehaviour extends RecyclerViewBehaviour implements OnHuntedChangedNotifier {

    private Player hunted;

    private List<OnHuntedChangedObserver> onHuntedChangedObservers = new ArrayList<>();

    /**
     * Null until a player has been notified.
     */
    public Player getHunted() {
        return hunted;
    }

    @Override
    public void onBindViewHolder(BasicViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof OnHuntedChangedObserver) {
            OnHuntedChangedObserver onHuntedChangedObserver = (OnHuntedChangedObserver) holder;
            onHuntedChangedObserver.setOnHuntedChangedNotfier(this);
            addOnHuntedChangedObserver(onHuntedChangedObserver);
            onHuntedChangedObserver.huntedChanged(hunted);
        }
    }

    private void addOnHuntedChangedObserver(OnHuntedChangedObserver onHuntedChangedObserver) {
        // Holders are bound again as the list scrolls. The contains check keeps each one
        // registered once, so it is told once per change.
        if (!onHuntedChangedObservers.contains(onHuntedChangedObserver)) {
            onHuntedChangedObservers.add(onHuntedChangedObserver);
        }
    }

    @Override
    public void notifyOnHuntedChanged(Player player) {
        hunted = player;
        for (OnHuntedChangedObserver onHuntedChangedObserver : onHuntedChangedObservers) {
            onHuntedChangedObserver.huntedChanged(player);
        }
    }
}
