/*
 * Lazily created holder for the list of game types loaded from the server. init should come before
 * retrieveGameTypes, because the failure listener is built from the stored context. Both getters
 * return null until a response with types has arrived.
 */
package com.taldatro.jachtseizoen.game;

import android.content.Context;

import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.GameType;
import com.taldatro.jachtseizoen.api.model.GameTypeResponse;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;

import java.util.List;

public class GameTypeManager {

    private static GameTypeManager gameTypeManager;
    private List<GameType> gameTypes;
    private Context context;


    private GameTypeManager() {//singleton
    }

    /**
     * The instance is created on the first call and shared after that.
     */
    public static GameTypeManager getInstance() {
        if (gameTypeManager == null) {
            gameTypeManager = new GameTypeManager();
        }
        return gameTypeManager;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * A null response keeps the previous list, and failures are ignored without retry, so an old
     * or null list stays in place.
     */
    public void retrieveGameTypes() {
        APIManager apiManager = APIManager.getInstance();
        apiManager.getGameTypes(gameTypeResponse -> {
            if (gameTypeResponse != null) {
                gameTypes = gameTypeResponse.getGameTypes();
            }
        }, new OnCustomApiFailureListener<GameTypeResponse>(this.context) {
            @Override
            public void onFailure(ApiErrorMessage apiErrorMessage) {

            }
        });
    }

    public List<GameType> getGameTypes() {
        return gameTypes;
    }

    /**
     * Scans in list order and returns the first type with the given ID. It returns null if the
     * types are not yet loaded or none matches.
     */
    public GameType getGameTypeById(int takenGameTypeId) {
        if (gameTypes != null) {
            for (GameType type : gameTypes) {
                if (type.getId() == takenGameTypeId) {
                    return type;
                }
            }
        }
        return null;
    }
}
