/*
 * Unwraps the GameCounter from the countdown broadcasts that the service sends every second, and
 * at the finish, and passes it to a listener. getBroadcastIntentFilter supplies the matching
 * filter to register with.
 */
package com.taldatro.jachtseizoen.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.api.model.GameCounter;

import timber.log.Timber;

public class GameTimeReceiver extends BroadcastReceiver {

    private GameTimeListener gameTimeListener;

    /**
     * The listener must not be null, since onReceive calls it without a check.
     */
    public GameTimeReceiver(GameTimeListener gameTimeListener) {
        this.gameTimeListener = gameTimeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Acts only on the game-time action; a broadcast without a counter is logged instead of
        // delivered.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(GameManagerService.BROADCAST_EVENT_GAMETIME_CHANGED)) {

                GameCounter gameCounter = (GameCounter) intent.getSerializableExtra(Constants.INTENT_GAME_TIME);

                if (gameCounter != null) {
                    gameTimeListener.gameTimeChanged(gameCounter);
                }else{
                    Timber.e("GameCounter is null in the GameTimeReceiver");
                }
            }
        }
    }


    /**
     * Builds a new filter on each call, holding the game-time action alone.
     */
    public IntentFilter getBroadcastIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GameManagerService.BROADCAST_EVENT_GAMETIME_CHANGED);
        return intentFilter;
    }

    /**
     * Receives the elapsed, release and countdown values of each tick.
     */
    public interface GameTimeListener {
        void gameTimeChanged(GameCounter gameTime);
    }
}
