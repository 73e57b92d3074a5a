// Stand-in for Firebase Cloud Messaging, which needs Firebase's servers and the Google Play services app.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service, which gets its tokens and messages from Firebase's
 * servers through the Google Play services app, neither of them here: a plain service whose
 * callbacks the app overrides.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
