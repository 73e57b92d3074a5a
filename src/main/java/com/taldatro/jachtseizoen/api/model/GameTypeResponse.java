/*
 * API response wrapping a list of game types, which starts out as an empty list.
 */
package com.taldatro.jachtseizoen.api.model;

import java.util.ArrayList;
import java.util.List;

public class GameTypeResponse extends ApiResponse {

    private List<GameType> gameTypes;

    public GameTypeResponse(){
        gameTypes = new ArrayList<>();
    }

    public List<GameType> getGameTypes() {
        return gameTypes;
    }
}
