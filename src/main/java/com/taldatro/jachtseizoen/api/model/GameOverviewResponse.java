/*
 * API response that groups games by state in a map keyed by the ACTIVE and ENDED strings. The
 * helper getters read from that map.
 */
package com.taldatro.jachtseizoen.api.model;

import java.util.HashMap;
import java.util.List;

public class GameOverviewResponse extends ApiResponse {

    public static final String ACTIVE = "active";
    public static final String ENDED = "ended";

    /**
     * Keys are state names such as "active" and "ended"; each value is the list of games in that
     * state.
     */
    private HashMap<String, List<Game>> gameList;


    public GameOverviewResponse() {
        gameList  =new HashMap<>();
    }

    public List<Game> getActiveGames(){
        return getGamesByType(ACTIVE);
    }

    public List<Game> getEndedGames(){
        return getGamesByType(ENDED);
    }


    /**
     * Returns null, not an empty list, when the type key is missing or the map itself is null.
     */
    public List<Game> getGamesByType(String type){

        List<Game> list = null;
        if(gameList != null && gameList.containsKey(type)){
            list = this.gameList.get(type);
        }

        return list;
    }

    public HashMap<String, List<Game>> getGameList() {
        return gameList;
    }

}
