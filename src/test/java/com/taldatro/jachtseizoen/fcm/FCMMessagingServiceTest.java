/*
 * Runs FCMMessagingService under Robolectric and calls its callbacks directly: two token updates,
 * then a data message logged while a Timber DebugTree is planted, so the output lands in
 * ShadowLog.
 */
package com.taldatro.jachtseizoen.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import timber.log.Timber;

/** Push: a new token kept for the main screen's registration (MainActivityTest sends it); a message's data logged. */
@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {

    @Test
    public void keepsTheNewTokenAndLogsAMessage() {
        FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);
        service.onNewToken("token-1");
        // The second token must overwrite the first under KEY_FCM_TOKEN.
        service.onNewToken("token-2");
        assertEquals("token-2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(FCMMessagingService.KEY_FCM_TOKEN, null));

        Timber.plant(new Timber.DebugTree());
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("gameId", "7")));
        // Uprooted straight away so the tree logs nothing for later tests. DebugTree tags each
        // line with the calling class's name, hence the tag FCMMessagingService.
        Timber.uprootAll();
        assertTrue(ShadowLog.getLogsForTag("FCMMessagingService").stream().anyMatch(log -> log.msg.equals("gameId: 7")));
    }
}
