/*
 * Game model that holds the players, hunted and winning users, timing data and hunted location
 * history. Most fields are plain accessors. Duration and release interval are not stored here:
 * they are looked up in the shared GameTypeManager through gameTypeId. The time helpers mix units:
 * duration is in seconds, while elapsed, remaining and next-release values are in milliseconds
 * measured against the device clock. getMarkerPath turns the location history into a thinned path
 * for drawing on a map.
 */
package com.taldatro.jachtseizoen.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.interfaces.OnGameClickedListener;
import com.taldatro.jachtseizoen.utils.Helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class Game implements Serializable {

    private String gameName;
    private int appUserId;
    private int huntedUserId;
    private int winUserId;
    private List<Player> players;

    /**
     * Filled from the JSON key "id".
     */
    @SerializedName("id")
    private int gameId;
    private String winCode;

    private String password;

    /**
     * Filled from the JSON key "duration". This is separate from getDuration(), which reads the
     * game type rather than this field.
     */
    @SerializedName("duration")
    private int totalPlayTime;

    private Date currentTime;
    private Date createTime;

    private Date startTime;
    private boolean started;
    private boolean ended;
    private boolean processed;

    private Player huntedUser;
    private Player winUser;

    private int gameTypeId;

    private List<HuntedLocation> huntedLocations;

    private long nextReleaseTime;
    /**
     * Marked transient, so neither Java serialization nor Gson's default settings carry the
     * listener along with the game.
     */
    private transient OnGameClickedListener onGameClickedListener;

    /**
     * Starts with an empty list so getPlayers() is non-null on a new instance, unless
     * setPlayers(null) is called later.
     */
    public Game() {
        this.players = new ArrayList<>();
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Player getWinUser() {
        return winUser;
    }

    public Player getHuntedUser() {
        return huntedUser;
    }

    public void setHuntedUser(Player huntedUser) {
        this.huntedUser = huntedUser;
    }

    /**
     * Returns the configured length of the game type, in seconds judging by
     * getRemaingGameDuration. It returns 0 when GameTypeManager has no type for gameTypeId, for
     * example before the types are loaded.
     */
    public int getDuration() {

        GameType gameType = GameTypeManager.getInstance().getGameTypeById(gameTypeId);

        if (gameType != null) {
            return gameType.getDuration();
        }

        return 0;
    }

    public int getTotalPlayTime() {
        return totalPlayTime;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getName() {
        return gameName;
    }

    public void setName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Uses the same game-type lookup as getDuration and also returns 0 when the type is unknown.
     */
    public int getReleaseInterval() {

        GameType gameType = GameTypeManager.getInstance().getGameTypeById(gameTypeId);

        if (gameType != null) {
            return gameType.getReleaseInterval();
        }

        return 0;
    }

    public int getGameTypeId() {
        return gameTypeId;
    }

    public void setGameTypeId(int gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public String getWinCode() {
        return winCode;
    }

    public void setWinCode(String winCode) {
        this.winCode = winCode;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public int getHuntedUserId() {
        return huntedUserId;
    }

    public void setHuntedUserId(int huntedUserId) {
        this.huntedUserId = huntedUserId;
    }

    public int getWinUserId() {
        return winUserId;
    }

    public void setWinUserId(int winUserId) {
        this.winUserId = winUserId;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public List<HuntedLocation> getHuntedLocations() {
        return huntedLocations;
    }

    public void setHuntedLocations(List<HuntedLocation> huntedLocations) {
        this.huntedLocations = huntedLocations;
    }

    public OnGameClickedListener getOnGameClickedListener() {
        return onGameClickedListener;
    }

    public void setOnGameClickedListener(OnGameClickedListener onGameClickedListener) {
        this.onGameClickedListener = onGameClickedListener;
    }

    /**
     * The search has three steps, and later matches win: first the players list (first match),
     * then huntedUser, then winUser. If the winner has the same id as a list entry, the winUser
     * object is returned. The method returns null if nothing matches.
     */
    public Player getPlayerById(int playerId) {
        Player playerInf = null;
        if (this.getPlayers() != null) {
            for (Player player : players) {
                if (player.getId() == playerId) {
                    playerInf = player;
                    break;
                }
            }
        }

        if (huntedUser != null && huntedUser.getId() == playerId) {
            playerInf = huntedUser;
        }

        if (winUser != null && winUser.getId() == playerId) {
            playerInf = winUser;
        }
        return playerInf;
    }

    /**
     * Searches by huntedUserId through getPlayerById, so it can return a different object than
     * getHuntedUser() or null when the ids disagree.
     */
    public Player getHuntedPlayer() {
        return getPlayerById(this.huntedUserId);
    }

    /**
     * Milliseconds since startTime, measured on the device clock. startTime must be set or this
     * throws a NullPointerException.
     */
    public long getCurrentGameDuration() {

        return new Date().getTime() - getStartTime().getTime();
    }

    /**
     * Example: a duration of 3600 s and 600000 ms elapsed gives 3600000 - 600000 = 3000000 ms.
     * Once the game has run past its duration the result goes negative.
     */
    public long getRemaingGameDuration() {

        return this.getDuration() * 1000 - getCurrentGameDuration();
    }

    /**
     * nextReleaseTime is stored in seconds and converted to milliseconds here. When it is 0 or
     * less, the fixed 501 ms is returned. A release time already in the past gives a negative
     * interval.
     */
    public long getNextReleaseInterval() {
        long interval = 501;
        if (nextReleaseTime > 0) {
            Date releaseDate = new Date(nextReleaseTime * 1000);
            Date currentDate = new Date();
            interval = releaseDate.getTime() - currentDate.getTime();
        }

        Timber.d("Next release Interval: %s", interval);
        return interval;
    }


    /**
     * Builds the path on a copy of the list, so huntedLocations itself is never reordered. The
     * copy is reversed, the first point is always kept, and each later point is kept only if
     * Helper.distance from the last kept point is 2 or more. Example: points A, B, C with B 1 unit
     * from A and C 3 units from A give A, C, because skipped points never become lastHl.
     */
    public List<HuntedLocation> getMarkerPath() {
        List<HuntedLocation> markerPath = new ArrayList<>();
        if (this.huntedLocations == null) {
            return markerPath;
        }

        List<HuntedLocation> ll = new ArrayList<>(huntedLocations);
        Collections.reverse(ll);

        HuntedLocation lastHl = null;
        for (HuntedLocation hl : ll) {
            if (lastHl == null) {
                markerPath.add(hl);
            } else {
                final double distance = Helper.distance(new LatLng(lastHl.getLatitude(), lastHl.getLongitude()),
                        new LatLng(hl.getLatitude(), hl.getLongitude()));
                if (distance < 2) {
                    continue;
                } else {
                    markerPath.add(hl);
                }
            }
            lastHl = hl;
        }


        return markerPath;
    }

    /**
     * The method is true when a huntedUser object is set. Otherwise it is true when any listed
     * player has the hunted flag. huntedUserId is not checked.
     */
    public boolean containsHunted() {
        boolean containsHunted = false;
        if (this.huntedUser != null) {
            containsHunted = true;
        } else if (this.players != null) {
            for (Player player : this.players) {
                if (player.isHunted()) {
                    containsHunted = true;
                    break;
                }


            }
        }

        return containsHunted;
    }
}
