/*
 * Drives UnskippableVideoActivity under Robolectric against the game server, which is started once
 * for the class. The helper video() waits until the activity's VideoView has been handed the
 * server's video URI. Each test then fires the shadow's prepared, completion or error listener by
 * hand, because Robolectric plays no media. On completion the test expects the
 * unskippableVideoPlayed flag to be set, OnboardingActivity to start in a cleared new task and the
 * screen to finish. On an error it expects the generic toast, a finished screen, no started
 * activity and no flag.
 */
package com.taldatro.jachtseizoen.activities.startup;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import androidx.preference.PreferenceManager;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.TestServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The forced video: publicData/getVideo played, onboarding when it completes; an error closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class UnskippableVideoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Started before any activity is built, so the activity's request for the video address
        // has a server to answer.
        TestServers.startGameServer();
    }

    private ShadowVideoView video(UnskippableVideoActivity activity) throws InterruptedException {
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.unskippable_video));
        // The URI is set only after the server answers, so await keeps asking the shadow's getter
        // until it gives a value. The exact URL ties the test to what the server hands out.
        assertEquals("https://video.example/intro.mp4", await(video::getVideoURIString));
        return video;
    }

    @Test
    public void playsTheServersVideoThenOnboarding() throws Exception {
        UnskippableVideoActivity activity = Robolectric.buildActivity(UnskippableVideoActivity.class).setup().get();
        ShadowVideoView video = video(activity);
        // Being prepared must start playback but must not leave the screen, so nothing has been
        // started yet.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertNull(shadowOf(app).getNextStartedActivity());

        video.getOnCompletionListener().onCompletion(null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("unskippableVideoPlayed", false));
        Intent onboarding = shadowOf(app).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        // Exactly these two flags: CLEAR_TASK drops the video screen from the task, so Back from
        // onboarding cannot return to it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, onboarding.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlaybackErrorShowsItsMessageAndCloses() throws Exception {
        UnskippableVideoActivity activity = Robolectric.buildActivity(UnskippableVideoActivity.class).setup().get();
        // what = 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN, and the expected toast is the generic error
        // text.
        video(activity).getOnErrorListener().onError(null, 1, 0);
        assertEquals(app.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // contains rather than getBoolean, so a stored false would also fail: an error must leave
        // the key absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("unskippableVideoPlayed"));
    }
}
