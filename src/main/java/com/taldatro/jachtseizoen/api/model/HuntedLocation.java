package com.taldatro.jachtseizoen.api.model;

import java.io.Serializable;

/**
 * A released location of the hunted player. Serializable, because it travels inside Game.
 */
public class HuntedLocation implements Serializable {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
