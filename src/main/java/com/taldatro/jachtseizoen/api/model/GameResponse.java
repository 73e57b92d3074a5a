package com.taldatro.jachtseizoen.api.model;

/**
 * Answer of the calls that return one game (create, join, lobby, status, statistics), under the
 * key "game". getGame() is null when the server sends none.
 */
public class GameResponse extends ApiResponse {

    private Game game;

    public Game getGame() {
        return game;
    }
}
