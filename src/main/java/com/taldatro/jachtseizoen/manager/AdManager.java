package com.taldatro.jachtseizoen.manager;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Keeps the device's advertising id in the app's preferences.
 */
public class AdManager {

    public static void saveAdId(Context context, String adId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("adId", adId).apply();
    }
}
