// Stand-in for Firebase Cloud Messaging, which needs Firebase's servers and the Google Play services app.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for a Firebase Cloud Messaging message (see {@link FirebaseMessagingService}): its data.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
