/*
 * Shared keys and timing values. Intent extra and broadcast action names must match exactly
 * between sender and receiver. The file also holds notification channel ids and intervals in
 * milliseconds.
 */
package com.taldatro.jachtseizoen;

public class Constants {
    public static final String INTENT_GAME_ID = "GameId";
    public static final String INTENT_GAME = "Game";
    public static final String INTENT_IS_ADMIN = "IsAdmin";
    public static final String INTENT_USER_TOKEN = "UserToken";
    public static final String INTENT_GAME_TIME = "GameTime";
    public static final String INTENT_LOCATION_STATE = "LocationState";
    public static final String INTENT_LOG_OUT = "logout";
    public static final String ACTION_LOCATION_STATE_CHANGE = "LocationStateChanged";
    public static final String ACTION_NEW_LOCATION = "NewLocationReceived";
    public static final String INTENT_NEW_LOCATION = "NewLocation";
    public static final String INTENT_RESUME_MODE = "resumeMode";

    public static final String GAME_NOTIFICATION_CHANNEL = "GameNotificationChannel";
    public static final String NEWS_NOTIFICATION_CHANNEL = "NewsNotificationChannel";

    /**
     * Both status polling intervals are 10 000 ms (10 s), written as seconds times 1000.
     */
    public static final int UPDATE_GAME_STATUS_MAP_INTERVAL = 10 * 1000;
    public static final int UPDATE_GAME_STATUS_LOBBY_INTERVAL = 10 * 1000;

    /**
     * A connection gets 5 s to open, and a whole API request gets 30 s.
     */
    public final static int CONNECTION_TIMEOUT = 5 * 1000;
    public final static int API_REQUEST_TIMEOUT = 30 * 1000;

    /**
     * Location updates are requested every 5 s, but may arrive as often as every 2 s.
     */
    public final static int LOCATION_REQUEST_INTERVAL = 5 * 1000;
    public final static int LOCATION_REQUEST_FAST_INTERVAL = 2 * 1000;
}
