/*
 * Follows one game from its lobby to its end. A start intent that carries a Game begins lobby
 * polling, and each server response passes through handleGameState. When the server reports the
 * game as started, lobby polling stops and in-game polling begins, and each in-game request sends
 * the latest location. A started game also gets a once-only countdown timer and high-accuracy
 * location tracking, whose fixes feed that polling. Game snapshots, counters, tracking states and
 * locations reach the app's screens as broadcasts limited to this package. The stop action, or an
 * ended game, runs onDestroy, which cancels the handlers, the timer and tracking.
 */
package com.taldatro.jachtseizoen.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.LocationRequest;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.startup.SplashActivity;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameCounter;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.manager.GameManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.manager.SmartLocationManager;

import java.util.Date;

import timber.log.Timber;

/**
 * Foreground service that polls the game state and runs location tracking and the game countdown.
 * Polling has two phases: the lobby until the game starts, then the running game. The foreground
 * notification has its own ID; the game's notices share another, so each replaces the one before.
 */
public class GameManagerService extends Service implements SmartLocationManager.SmartLocationListener {
    /**
     * Intent action that starts following the game passed in the Constants.INTENT_GAME extra.
     */
    public static final String ACTION_START_GAME_SERVICE = "StartGameService";
    /**
     * Action of the game-snapshot broadcasts; GameStatusReceiver filters on it and
     * GameTimeReceiver uses the counter action below.
     */
    public static final String BROADCAST_EVENT_GAMESTATUS_CHANGED = "BroadCastEventGameStatusChanged";
    public static final String BROADCAST_EVENT_GAMETIME_CHANGED = "BroadCastEventGameTimeChanged";

    public static final String ACTION_STOP_GAMESERVICE = "StopGameService";

    private static final int GAME_NOTIFICATION_ID = 3892;

    private static final int TRACKING_SERVICE_NOTIFICATION_ID = 9015;

    private SmartLocationManager mLocationManager;
    private Game game;

    /**
     * Keeps a repeated start intent from replacing the game and opening a second lobby poll chain.
     * It is cleared after a 30-minute unstarted lobby or on teardown, so a later start intent can
     * begin again.
     */
    private boolean gameServiceStarted = false;
    private CountDownTimer countDownTimer;
    private Handler lobbyStatusHandler;
    private Runnable lobbyStatusRunnable;
    /**
     * Once set to false by stopRetrievingLobbyStatus, no lobby response or failure schedules
     * another poll; nothing here sets it back to true.
     */
    private boolean retrieveLobbyStatusUpdate = true;
    /**
     * Ensures that only one in-game poll chain is begun, whichever branch of handleGameState sees
     * the started game first.
     */
    private boolean gameUpdatesStarted = false;
    /**
     * Delay before the next in-game poll, recomputed after every poll in
     * periodicallyUpdateGameData.
     */
    private long gameUpdateStatusInterval = Constants.UPDATE_GAME_STATUS_MAP_INTERVAL; //default every 10 seconds;
    private Handler gameStatusHandler;
    private Runnable gameStatusRunnable;
    private boolean retrieveGameStatusUpdate = true;
    /**
     * Limits each service instance to a single countdown timer.
     */
    private boolean initialisedCounters = false;

    private boolean locationTrackingStarted = false;
    /**
     * Last fix that was not from a mock provider; while it is null, polls send latitude and
     * longitude 0.
     */
    private Location currentLocation;
    private int spoofedLocationCount;

    @Override
    public void onCreate() {
        super.onCreate();

        // An instance of its own: the screens' shared one takes another listener and restarts.
        mLocationManager = new SmartLocationManager();
        mLocationManager.setSmartLocationListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the service enters the foreground here with the app name as text. The
            // tracking states later replace this text under the same ID.
            startForeground(TRACKING_SERVICE_NOTIFICATION_ID, getNotification(R.string.app_name));

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("tracking service started");
        // A START_STICKY restart can deliver a null intent, and then nothing is started.
        if (intent != null && intent.getAction() != null) {

            switch (intent.getAction()) {
                case ACTION_START_GAME_SERVICE:

                    if (intent.hasExtra(Constants.INTENT_GAME)) {
                        // While a game is already followed, a further start intent only logs and
                        // its game is ignored.
                        if (!gameServiceStarted) {
                            game = (Game) intent.getSerializableExtra(Constants.INTENT_GAME);
                            updateGameDataLobby();
                            gameServiceStarted = true;
                        }

                        Timber.d("start service");
                    }
                    break;
                case ACTION_STOP_GAMESERVICE:
                    // Runs the full teardown, which ends with stopSelf.
                    onDestroy();
                    Timber.d("stop service");
                    break;
            }
        }


        // The system may recreate the service after killing it; the new instance follows no game
        // until a new start intent arrives.
        return START_STICKY;
    }

    /**
     * Both success and failure schedule the next lobby poll while lobby polling is enabled, so
     * server errors are retried at the same interval. handleGameState runs before the check, so a
     * response that shows the game started stops the chain at once.
     */
    private void updateGameDataLobby() {
        APIManager apiManager = APIManager.getInstance();
        ProfileManager profileManager = ProfileManager.getInstance();
        apiManager.getLobbyGameStatus(profileManager.getProfileId(), profileManager.getToken(), this.game.getGameId(), gameResponse -> {
            handleGameState(gameResponse);
            if (retrieveLobbyStatusUpdate) {
                periodicallyUpdateGameDataLobby();
            }
        }, new OnCustomApiFailureListener<GameResponse>(this) {
            @Override
            public void onFailure(ApiErrorMessage apiErrorMessage) {
                if(retrieveLobbyStatusUpdate){
                    periodicallyUpdateGameDataLobby();
                }
            }
        });
    }

    private void periodicallyUpdateGameDataLobby() {

        // A fresh Handler on the calling thread's looper; stopRetrievingLobbyStatus removes only
        // the runnable held in these latest fields.
        lobbyStatusHandler = new Handler();
        lobbyStatusRunnable = GameManagerService.this::updateGameDataLobby;
        lobbyStatusHandler.postDelayed(lobbyStatusRunnable, Constants.UPDATE_GAME_STATUS_LOBBY_INTERVAL);
    }

    private void stopRetrievingLobbyStatus(){
        if(lobbyStatusHandler != null){
            lobbyStatusHandler.removeCallbacks(lobbyStatusRunnable);
            retrieveLobbyStatusUpdate = false;
        }
    }

    /**
     * One in-game poll that sends the current position. Success reschedules using the response,
     * and failure passes null so the default interval applies.
     */
    private void updateGameStatusGame() {
        APIManager apiManager = APIManager.getInstance();
        ProfileManager profileManager = ProfileManager.getInstance();
        double latitude = 0;
        double longitude = 0;
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
        }
        apiManager.getGameStatus(profileManager.getProfileId(), profileManager.getToken(), this.game.getGameId(), latitude, longitude, gameResponse -> {
            handleGameState(gameResponse);
            periodicallyUpdateGameData(gameResponse);
        }, new OnCustomApiFailureListener<GameResponse>(this) {
            @Override
            public void onFailure(ApiErrorMessage apiErrorMessage) {
                periodicallyUpdateGameData(null);
            }
        });
    }

    /**
     * Uses the game's next-release interval when it lies strictly between 0 and the default, else
     * the default. For example, with a default of 10 000 ms and a release 4 000 ms away, the next
     * poll comes in 4 000 ms; 0, a negative value or 12 000 ms give the default.
     */
    private void periodicallyUpdateGameData(GameResponse gameResponse) {

        if (gameResponse != null && gameResponse.getGame() != null) {
            long nextReleaseInterval = gameResponse.getGame().getNextReleaseInterval();
            if (nextReleaseInterval < Constants.UPDATE_GAME_STATUS_MAP_INTERVAL && nextReleaseInterval > 0) {
                gameUpdateStatusInterval = nextReleaseInterval;
            } else {
                gameUpdateStatusInterval = Constants.UPDATE_GAME_STATUS_MAP_INTERVAL;
            }

        } else {
            gameUpdateStatusInterval = Constants.UPDATE_GAME_STATUS_MAP_INTERVAL;
        }
        // Cleared by stopRetrieveGameStatus, after which a late response starts no new chain.
        if (retrieveGameStatusUpdate) {
            gameStatusHandler = new Handler();
            gameStatusRunnable = GameManagerService.this::updateGameStatusGame;
            gameStatusHandler.postDelayed(gameStatusRunnable, gameUpdateStatusInterval);
        }
    }

    private void stopRetrieveGameStatus() {
        if (gameStatusHandler != null) {
            gameStatusHandler.removeCallbacks(gameStatusRunnable);
            retrieveGameStatusUpdate = false;
        }
    }

    /**
     * Subtracts the elapsed whole seconds from the release interval. For example, an interval of
     * 900 with 300 000 ms played gives 600, and game type 4 gives 1800 - 300 = 1500. The result
     * goes below zero once the elapsed time passes the interval, and callers receive it without
     * clamping.
     */
    private int calculateCountDownTime(Game game) {
        int releaseInterval = game.getReleaseInterval();
        if (game.getGameTypeId() == 4) {
            // game type 4 counts a double release interval
            releaseInterval = releaseInterval * 2;
        }
        Timber.d("test ");
        return releaseInterval - (int) (game.getCurrentGameDuration() / 1000);
    }


    private void handleGameState(GameResponse gameResponse) {
        if (gameResponse != null && gameResponse.getGame() != null) {
            Game game = gameResponse.getGame();
            // For example, a game created at time T and still unstarted after T + 30 minutes stops
            // lobby polling and frees the service for a new start intent. The snapshot is still
            // stored and broadcast.
            if (!game.isStarted() && game.getCreateTime() != null) {
                long startTime = game.getCreateTime().getTime() + 30 * 60 * 1000; //30 minutes after createTime
                long currentTime = new Date().getTime();
                if (currentTime > startTime) { //game has not started after 30 minutes.
                    stopRetrievingLobbyStatus();
                    gameServiceStarted = false;
                }
            }
            // On the transition only in-game polling begins; timers and tracking start on the next
            // response, which takes the branch below because the stored game is then started.
            if (!this.game.isStarted() && gameResponse.getGame().isStarted()) { // Game has started

                Timber.d("The Game was started");

                stopRetrievingLobbyStatus();
                updateGameStatusGame();
                gameUpdatesStarted = true;

            } else if (gameResponse.getGame().isStarted()) { //Game is already started when calling the api

                // Guarded inside, so later responses do not restart the timer.
                initGameTimers();

                stopRetrievingLobbyStatus();
                if (!gameUpdatesStarted) {
                    updateGameStatusGame();
                    gameUpdatesStarted = true;
                }
                if (!locationTrackingStarted) {
                    startLocationTracking();
                    locationTrackingStarted = true;
                }


                // Notifies once, on the first response that reports the game ended.
                if (!this.game.isEnded() && gameResponse.getGame().isEnded()) { // Game has ended
                    Timber.d("The Game was ended");
                    postNotification(R.string.game_ended);
                }
                if (gameResponse.getGame().isEnded()) {
                    GameManager.getInstance().deleteGameData(); // clear game data
                    onDestroy();
                }
            }

            this.game = gameResponse.getGame();

            // setPackage keeps the broadcast inside this app.
            Intent intent = new Intent(BROADCAST_EVENT_GAMESTATUS_CHANGED);
            intent.setPackage(getPackageName());
            intent.putExtra(Constants.INTENT_GAME, game);
            sendBroadcast(intent);
        }
    }

    /**
     * The timer length comes from the stored snapshot at call time. From handleGameState that is
     * still the snapshot before the current response, and it ticks every 1000 ms.
     */
    private void initGameTimers() {
        if (!initialisedCounters) {

            countDownTimer = new CountDownTimer(this.game.getRemaingGameDuration(), 1000) {
                public void onTick(long millisUntilFinished) {
                    // Here game is the service's field, so each tick reads the snapshot of the
                    // latest poll.
                    int currentReleaseTime = (int) (game.getNextReleaseInterval() / 1000);
                    // A release notice is posted when less than one second remains before the next
                    // release.
                    if (currentReleaseTime == 0) {
                        ProfileManager profileManager = ProfileManager.getInstance();
                        // The hunted player is told their location was sent, and every other
                        // player that one was received.
                        if (profileManager.getProfileId() != null && profileManager.getProfileId() == game.getHuntedUserId()) {
                            // In game type 4, the hunted player's notice stops after 3 hours of
                            // play (10 800 000 ms).
                            if ((game.getGameTypeId() != 4) || (game.getGameTypeId() == 4 && game.getCurrentGameDuration() <= 60 * 60 * 3 * 1000L)) {
                                postNotification(R.string.game_new_location_sent);
                            }
                        } else {
                            postNotification(R.string.game_new_location_retrieved);
                        }
                    }
                    // The elapsed time and the release time are clamped at zero before sending,
                    // while tillNextRelease is sent as computed.
                    int tillNextRelease = calculateCountDownTime(game);
                    int time = (int) (game.getCurrentGameDuration() / 1000);
                    if (time < 0) {
                        time = 0;
                    }
                    if (currentReleaseTime < 0) {
                        currentReleaseTime = 0;
                    }

                    // The counter holds elapsed seconds, seconds to the next release and the
                    // release countdown, in that order.
                    GameCounter counter = new GameCounter(time, currentReleaseTime, tillNextRelease);
                    Intent intent = new Intent(BROADCAST_EVENT_GAMETIME_CHANGED);
                    intent.setPackage(getPackageName());
                    intent.putExtra(Constants.INTENT_GAME_TIME, counter);
                    sendBroadcast(intent);
                }

                // Sends all zeros so that screens show finished counters.
                public void onFinish() {
                    GameCounter counter = new GameCounter(0, 0, 0);
                    Intent intent = new Intent(BROADCAST_EVENT_GAMETIME_CHANGED);
                    intent.setPackage(getPackageName());
                    intent.putExtra(Constants.INTENT_GAME_TIME, counter);
                    sendBroadcast(intent);
                }
            };
            countDownTimer.start();
            initialisedCounters = true;

        }
    }

    /**
     * Only prepares the manager; the location updates begin when onStateChanged receives READY.
     */
    private void startLocationTracking() {
        // The settings check runs on the request that tracking will use.
        mLocationManager.setLocationRequest(highAccuracyRequest());
        mLocationManager.prepare(this, true);
    }

    /**
     * Builds a new request on each call, with high-accuracy priority and intervals from Constants.
     */
    private LocationRequest highAccuracyRequest() {
        LocationRequest locationRequestHighAccuracy = LocationRequest.create();
        locationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequestHighAccuracy.setInterval(Constants.LOCATION_REQUEST_INTERVAL);
        locationRequestHighAccuracy.setFastestInterval(Constants.LOCATION_REQUEST_FAST_INTERVAL);
        return locationRequestHighAccuracy;
    }

    @Override
    public void onStateChanged(SmartLocationManager.State newState) {

        switch (newState) {

            case READY:
                mLocationManager.startLocationTracking(highAccuracyRequest());
                startForeground(TRACKING_SERVICE_NOTIFICATION_ID, getNotification(R.string.tracking_main_text));
                break;
            case API_FAILURE:
                mLocationManager.stopLocationTracking();
                startForeground(TRACKING_SERVICE_NOTIFICATION_ID, getNotification(R.string.tracking_error_text));
                break;
            default:
                break;
        }

        Intent intent = new Intent(Constants.ACTION_LOCATION_STATE_CHANGE);
        intent.setPackage(getPackageName());
        intent.putExtra(Constants.INTENT_LOCATION_STATE, newState);
        sendBroadcast(intent);
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Fixes from a mock provider are neither broadcast nor stored, so polls keep sending the
        // last real position.
        if (!loc.isFromMockProvider()) {
            Intent intent = new Intent(Constants.ACTION_NEW_LOCATION);
            intent.setPackage(getPackageName());
            intent.putExtra(Constants.INTENT_NEW_LOCATION, loc);
            sendBroadcast(intent);

            this.currentLocation = loc;
        }
    }

    /** Posts a game notice under the game notification ID, beside the foreground notification. */
    private void postNotification(int type) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(GAME_NOTIFICATION_ID, getNotification(type));
    }

    /**
     * Builds the notification, on the game channel that the app creates at its start.
     */
    private Notification getNotification(int type) {

        //Set pending intent to open main activity when notification is tapped
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, newLauncherIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //Setup builder
        Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/2131820544");
        // Auto-cancel removes a notice when it is tapped; every notification shares one
        // PendingIntent, with request code 0, updated on each build.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constants.GAME_NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(type))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The big-text style shows the full message when the notice is expanded.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(type)));

        //Build notification
        return builder.build();

    }

    //Restart the app via this intent
    private Intent newLauncherIntent() {
        // NEW_TASK is needed because the activity is started from outside any activity.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        return intent;
    }

    @Override
    public void onDestroy() {
        // Stops both poll chains and the timer, then the foreground state and tracking.
        // stopForeground(true) removes only the tracking notification, not a game notice under its
        // own ID.
        super.onDestroy();
        Timber.d("tracking service stopped");


        stopRetrieveGameStatus();
        stopRetrievingLobbyStatus();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        gameServiceStarted = false;
        stopForeground(true);

        mLocationManager.stopLocationTracking();
        // The listener is cleared to keep callbacks from reaching this stopped service.
        mLocationManager.setSmartLocationListener(null);

        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients talk to the service only through intents and
        // broadcasts.
        return null;

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
