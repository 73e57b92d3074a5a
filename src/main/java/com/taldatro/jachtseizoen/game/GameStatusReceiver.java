/*
 * Unwraps the Game from the service's status broadcasts and passes it to the listener given at
 * construction. getBroadcastIntentFilter supplies the matching filter to register with.
 */
package com.taldatro.jachtseizoen.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.api.model.Game;

import timber.log.Timber;

public class GameStatusReceiver extends BroadcastReceiver {
    private GameStatusListener gameStatusListener;

    /**
     * The listener must not be null, since onReceive calls it without a check.
     */
    public GameStatusReceiver(GameStatusListener gameStatusListener) {
        this.gameStatusListener = gameStatusListener;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only on the status action; a broadcast without a game is logged instead of
        // delivered.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(GameManagerService.BROADCAST_EVENT_GAMESTATUS_CHANGED)) {

                Game game = (Game) intent.getSerializableExtra(Constants.INTENT_GAME);
                if (game != null) {
                    gameStatusListener.gameStatusChanged(game);
                }else{
                    Timber.e("Game is null in the GameStatusReceiver");
                }
            }
        }
    }

    /**
     * Receives each game snapshot that the service broadcasts.
     */
    public interface GameStatusListener {
        void gameStatusChanged(Game mGame);
    }


    /**
     * Builds a new filter on each call, holding the status action alone.
     */
    public IntentFilter getBroadcastIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GameManagerService.BROADCAST_EVENT_GAMESTATUS_CHANGED);
        return intentFilter;
    }


}
