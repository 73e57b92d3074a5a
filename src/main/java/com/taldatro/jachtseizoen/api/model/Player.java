/*
 * Player model with an id, hunted flag, nickname, picture, distance counters and a position.
 * Equality and hashing use only the id, so two Player objects with the same id count as the same
 * player in sets, maps and list lookups.
 */
package com.taldatro.jachtseizoen.api.model;

import java.io.Serializable;

public class Player implements Serializable {

    private int id;
    private boolean hunted;
    private String nickname;
    private String profilePicture;

    private int distanceHunted;
    private int distanceTravelled;

    private double longitude;
    private double latitude;

    public Player() {

    }


    /**
     * Sets only the nickname; the id stays 0.
     */
    public Player(String nick) {
        this.nickname = nick;
    }

    /**
     * Builds a positioned player from an id, the hunted flag and coordinates; the nickname and
     * picture stay null.
     */
    public Player(int id, boolean hunted, double latitude, double longitude) {
        this.id = id;
        this.hunted = hunted;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getId() {
        return id;
    }


    public String getNickname() {
        return nickname;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isHunted() {
        return hunted;
    }

    public void setHunted(boolean hunted) {
        this.hunted = hunted;
    }


    /**
     * True only for a non-null, non-empty picture string.
     */
    public boolean hasProfilePicture() {
        return profilePicture != null && !profilePicture.isEmpty();
    }

    public String getProfilePicture() {
        return this.profilePicture;
    }

    public void setProfilePicture(String profilePictureUrl) {
        this.profilePicture = profilePictureUrl;
    }

    public int getDistanceHunted() {
        return distanceHunted;
    }

    public int getDistanceTravelled() {
        return distanceTravelled;
    }

    /**
     * Only id is compared, so players with the same id but different positions or flags are equal.
     * Subclass instances never equal a Player because the classes must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Player player = (Player) o;

        return id == player.id;
    }

    /**
     * Returns id directly, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
