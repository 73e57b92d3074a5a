/*
 * Stores each new Firebase Cloud Messaging registration token in the default shared preferences
 * under KEY_FCM_TOKEN, replacing the previous one, and logs it; incoming messages are only logged,
 * one debug line per data key and value.
 */
package com.taldatro.jachtseizoen.fcm;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import timber.log.Timber;

public class FCMMessagingService extends FirebaseMessagingService {

    public static final String KEY_FCM_TOKEN = "fcmToken";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later readers of KEY_FCM_TOKEN see the new token straight away.
        sharedPreferences.edit().putString(KEY_FCM_TOKEN, token).apply();
        Timber.d("fcm token: %s", token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Map<String, String> data = message.getData();

        Timber.d("received some fcm data!");
        for (String key : data.keySet()) {
            Timber.d("%s: %s", key, data.get(key));
        }

    }
}
