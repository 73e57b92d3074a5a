/*
 * Three-value game timing record, filled only through its constructor or setters. gameDurationSec
 * is in seconds; the other two values are stored as given with no unit conversion.
 */
package com.taldatro.jachtseizoen.api.model;

import java.io.Serializable;

public class GameCounter implements Serializable {

    private int gameDurationSec;
    private int nextReleaseInterval;
    private int countDownTime;


    /**
     * Stores the arguments without checking them, so negative or zero values pass through
     * unchanged.
     */
    public GameCounter(int gameDurationSec, int nextReleaseInterval, int countDownTime) {
        this.gameDurationSec = gameDurationSec;
        this.nextReleaseInterval = nextReleaseInterval;
        this.countDownTime = countDownTime;
    }

    public int getNextReleaseInterval() {
        return nextReleaseInterval;
    }

    public void setNextReleaseInterval(int nextReleaseInterval) {
        this.nextReleaseInterval = nextReleaseInterval;
    }

    public int getGameDurationSec() {
        return gameDurationSec;
    }

    public void setGameDurationSec(int gameDurationSec) {
        this.gameDurationSec = gameDurationSec;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }
}
