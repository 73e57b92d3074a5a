/*
 * Wraps a player and a toolbar click listener as a list row model with view type 5, and two models
 * count as equal when their players are equal.
 */
package com.taldatro.jachtseizoen.viewModels;

import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.interfaces.OnPlayerToolbarClickListener;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

public class PlayerToolbarViewModel implements ViewTypeModel {

    public static final int VIEW_TYPE = 5;

    private Player player;
    private OnPlayerToolbarClickListener listener;

    public PlayerToolbarViewModel(Player player, OnPlayerToolbarClickListener listener) {
        this.player = player;
        this.listener = listener;
    }

    public Player getPlayer() {
        return player;
    }

    public OnPlayerToolbarClickListener getListener() {
        return listener;
    }

    public void setListener(OnPlayerToolbarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Two models with equal players are equal even when their listeners differ; the player must be
     * non-null, or this throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayerToolbarViewModel that = (PlayerToolbarViewModel) o;
        return player.equals(that.player);
    }

    /**
     * Hashes only the player, so models that equals treats as equal get the same hash.
     */
    @Override
    public int hashCode() {
        return player.hashCode();
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
