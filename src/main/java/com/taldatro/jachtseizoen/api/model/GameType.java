package com.taldatro.jachtseizoen.api.model;

import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

/**
 * A game mode as the server sends it, and also the list row that shows it (view type 6). Duration
 * and release interval are in seconds.
 */
public class GameType implements ViewTypeModel {

    public static final int VIEW_TYPE = 6;

    private int id;
    private String name;
    private int duration;
    private int releaseInterval;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public int getReleaseInterval() {
        return releaseInterval;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
