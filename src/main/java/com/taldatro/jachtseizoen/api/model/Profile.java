/*
 * User profile returned by the API, with identity, auth token and play statistics. Only the token
 * can be changed after mapping.
 */
package com.taldatro.jachtseizoen.api.model;

import java.util.Date;

public class Profile extends ApiResponse {

    private int id;
    private String token;
    private String name;
    private String nickname;
    private String profilePicture;
    private int numberOfGames;
    /**
     * A long, unlike the other counters, because the meter total is kept as a long.
     */
    private long numberOfMeters;
    private int numberWon;
    private int numberHunted;
    private int numberHunter;
    private int playTime;
    private Date creationTime;


    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }


    public String getNickname() {
        return nickname;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public int getNumberOfGames() {
        return numberOfGames;
    }

    public long getNumberOfMeters() {
        return numberOfMeters;
    }

    public int getNumberWon() {
        return numberWon;
    }

    public int getNumberHunted() {
        return numberHunted;
    }

    public int getNumberHunter() {
        return numberHunter;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    /**
     * The only setter, so a token can be stored or replaced on a profile that already exists.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
