package com.taldatro.jachtseizoen.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.taldatro.jachtseizoen.api.model.LoginData;

/**
 * Keeps the logged-in user's login data (profile id, token) in the app's preferences, so the login
 * outlives the app. init must be called first.
 */
public class ProfileManager {

    private static final String KEY_LOGIN_DATA = "loginData";

    private static ProfileManager profileManager;
    private SharedPreferences preferences;
    private LoginData loginData;

    private ProfileManager() {//singleton
    }

    public static ProfileManager getInstance() {
        if (profileManager == null) {
            profileManager = new ProfileManager();
        }
        return profileManager;
    }

    public void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        loginData = retrieveLoginDataFromSharedPreferences();
    }

    /**
     * A refreshed profile that comes without a token keeps the token of the stored one.
     */
    public void storeLoginData(LoginData data) {
        String token = getToken();
        if (data.getProfile().getToken() == null && token != null) {
            data.getProfile().setToken(token);
        }
        loginData = data;
        preferences.edit().putString(KEY_LOGIN_DATA, new Gson().toJson(data)).apply();
    }

    /**
     * Null when nothing is stored.
     */
    public LoginData retrieveLoginDataFromSharedPreferences() {
        return new Gson().fromJson(preferences.getString(KEY_LOGIN_DATA, null), LoginData.class);
    }

    public void clearLoginData() {
        loginData = null;
        preferences.edit().remove(KEY_LOGIN_DATA).apply();
    }

    public boolean isLoggedIn() {
        return getToken() != null;
    }

    /**
     * Null when no one is logged in.
     */
    public Integer getProfileId() {
        return loginData != null && loginData.getProfile() != null ? loginData.getProfile().getId() : null;
    }

    public String getToken() {
        return loginData != null && loginData.getProfile() != null ? loginData.getProfile().getToken() : null;
    }
}
