/*
 * Login response whose JSON "user" object is mapped onto a Profile.
 */
package com.taldatro.jachtseizoen.api.model;

import com.google.gson.annotations.SerializedName;

public class LoginData extends ApiResponse {

    @SerializedName("user")
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
