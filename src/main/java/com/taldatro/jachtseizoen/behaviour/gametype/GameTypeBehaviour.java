/*
 * Shares one selected GameType across the holders of a RecyclerView. Each bound holder that
 * implements OnGameModeObserver gets this behaviour as its notifier, is registered as an observer
 * and is immediately given the current selection, which stays null until notifyOnGameTypeSelected
 * is first called. When any holder calls notifyOnGameTypeSelected, the type is stored and every
 * registered holder, the caller included, is told of it.
 */
package com.taldatro.jachtseizoen.behaviour.gametype;

import com.taldatro.jachtseizoen.api.model.GameType;
import com.taldatro.jachtseizoen.behaviour.RecyclerViewBehaviour;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GameTypeBehaviour extends RecyclerViewBehaviour implements OnGameTypeNotifier {

    private GameType selectedGameType;

    /**
     * Holders are added on bind and compared with contains, so a rebound holder is listed only
     * once.
     */
    private List<OnGameModeObserver> onGameModeObservers = new ArrayList<>();

    public GameType getSelectedGameType() {
        return selectedGameType;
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

        if (holder instanceof OnGameModeObserver) {
            OnGameModeObserver onGameModeObserver = (OnGameModeObserver) holder;
            if (onGameModeObserver != null) {
                onGameModeObserver.setOnGameModeNotifier(this);
            }
            addOnGameModeObserver(onGameModeObserver);
            // Pushing the stored selection on every bind brings newly created or recycled holders
            // in line with the current choice; before any selection this passes null.
            onGameModeObserver.gameTypeSelected(selectedGameType);
        }
    }

    /**
     * Add new game type observer to the observers list
     *
     * @param onGameModeObserver
     */
    private void addOnGameModeObserver(OnGameModeObserver onGameModeObserver) {
        if (onGameModeObserver != null) {
            if (onGameModeObservers != null && !onGameModeObservers.contains(onGameModeObserver)) {
                onGameModeObservers.add(onGameModeObserver);
            }
        }
    }

    /**
     * Remove game type observer from the observers list
     *
     * @param onGameModeObser
     */
    private void removeOnGameModeObser(OnGameModeObserver onGameModeObser) {
        if (onGameModeObservers != null && onGameModeObservers.contains(onGameModeObser)) {
            onGameModeObservers.remove(onGameModeObser);
        }
    }

    @Override
    public void notifyOnGameTypeSelected(GameType gameType) {
        // Stored before notifying, so holders bound later receive the same type through
        // onBindViewHolder: after selecting type X, a holder that scrolls into view afterwards is
        // bound with X.
        selectedGameType = gameType;
        if (onGameModeObservers != null) {
            if (onGameModeObservers.size() > 0) {
                for (OnGameModeObserver onGameModeObserver : onGameModeObservers) {
                    onGameModeObserver.gameTypeSelected(gameType);
                }
            }
        }
    }
}
