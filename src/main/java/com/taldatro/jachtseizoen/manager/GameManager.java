package com.taldatro.jachtseizoen.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.taldatro.jachtseizoen.api.model.Game;

/**
 * Keeps the game that is running in the app's preferences, so it outlives a restart of the app.
 * init must be called first.
 */
public class GameManager {

    private static final String KEY_GAME = "gameData";
    private static final String KEY_IS_ADMIN = "gameIsAdmin";

    private static GameManager gameManager;
    private SharedPreferences preferences;

    private GameManager() {//singleton
    }

    public static GameManager getInstance() {
        if (gameManager == null) {
            gameManager = new GameManager();
        }
        return gameManager;
    }

    public void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveGameData(Game game, boolean isAdmin) {
        preferences.edit()
                .putString(KEY_GAME, new Gson().toJson(game))
                .putBoolean(KEY_IS_ADMIN, isAdmin)
                .apply();
    }

    /**
     * Null when no game is kept.
     */
    public Game retrieveGameData() {
        return new Gson().fromJson(preferences.getString(KEY_GAME, null), Game.class);
    }

    public void deleteGameData() {
        preferences.edit().remove(KEY_GAME).remove(KEY_IS_ADMIN).apply();
    }
}
