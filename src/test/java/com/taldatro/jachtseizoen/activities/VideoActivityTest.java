/*
 * Starts each video screen through Robolectric with the intent extra its activity reads, then
 * checks what the views hold afterwards. The plain player must hold the given address in a START
 * state inside a window with the full-screen flag. The YouTube screen is checked only after its
 * main looper has run: it must have cued the given id in full-screen mode with the full-screen
 * button hidden.
 */
package com.taldatro.jachtseizoen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.taldatro.jachtseizoen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** VideoActivity and YtVideoActivity, each started by an intent with the extra that its code reads. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void playsTheUrlFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("url", "https://video.example/intro.mp4");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.video_view);
        // getVideoURIString reads what the shadow recorded, so the activity must pass the extra's
        // value to the VideoView unchanged.
        assertEquals("https://video.example/intro.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // FLAG_FULLSCREEN is one bit of the window flags; masking it tests that bit without
        // depending on any other flag.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void cuesTheYouTubeVideoFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YtVideoActivity.class).putExtra("video_id", "abc123");
        YtVideoActivity activity = Robolectric.buildActivity(YtVideoActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper during setup, so the player state read below
        // already reflects them.
        shadowOf(Looper.getMainLooper()).idle();
        YouTubePlayer player = ((YouTubePlayerView) activity.findViewById(R.id.player)).getPlayer();
        assertEquals("abc123", player.getCuedVideo());
        assertTrue(player.isFullscreen());
        assertFalse(player.isShowFullscreenButton());
    }
}
