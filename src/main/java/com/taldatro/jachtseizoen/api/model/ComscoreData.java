/*
 * Gson-mapped holder for a set of string values (site, station, season key and number,
 * collections) with plain getters and setters. It does no parsing or checking of its own, so every
 * field stays null until it is filled from JSON or set by a caller.
 */
package com.taldatro.jachtseizoen.api.model;

import com.google.gson.annotations.SerializedName;

public class ComscoreData {


    private String site;
    private String station;
    /**
     * The JSON uses snake_case keys for the season fields, so these annotations map "season_key"
     * and "season_number" onto the camelCase fields. Renaming the fields is safe; changing the
     * annotation values breaks the mapping.
     */
    @SerializedName("season_key")
    private String seasonKey;
    @SerializedName("season_number")
    private String seasonNumber;
    private String collections;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getSeasonKey() {
        return seasonKey;
    }

    public void setSeasonKey(String seasonKey) {
        this.seasonKey = seasonKey;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getCollections() {
        return collections;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

}
