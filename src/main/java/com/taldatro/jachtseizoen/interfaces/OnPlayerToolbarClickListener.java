/*
 * Callback that receives the Player whose entry was clicked.
 */
package com.taldatro.jachtseizoen.interfaces;

import com.taldatro.jachtseizoen.api.model.Player;

public interface OnPlayerToolbarClickListener {

    void onPlayerClicked(Player player);
}
