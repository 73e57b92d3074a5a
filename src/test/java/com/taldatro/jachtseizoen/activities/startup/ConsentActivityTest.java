/*
 * Checks the consent screen against the consent server from TestServers, which is started before
 * each test and stopped after it. The title and policy text arrive asynchronously. Decline and
 * accept are then pressed on the same screen in turn: decline only opens a web link and stores
 * nothing, while accept stores the consent, starts login in a fresh task and finishes the screen.
 */
package com.taldatro.jachtseizoen.activities.startup;

import static com.taldatro.jachtseizoen.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.TestServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consent screen: the policy from the consent stand-in; accept goes on to login, decline opens the channel. */
@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() {
        server = TestServers.startConsentServer();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void showsThePolicyThenDeclineOpensTheChannelAndAcceptGoesToLogin() throws Exception {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        TextView title = consent.findViewById(R.id.consent_title);
        // The title stays empty until the policy arrives, so the wait returns the title only once
        // it has text.
        assertEquals("Cookies en privacy", await(() -> title.getText().length() > 0 ? title.getText().toString() : null));
        // markdown shown as text: no heading marks, bold without its stars
        String text = ((TextView) consent.findViewById(R.id.consent_text)).getText().toString();
        // The text is passed as the message so that a failing check shows what was rendered.
        assertTrue(text, text.startsWith("Jachtseizoen gebruikt cookies") && text.contains("Door op Accepteren te tikken"));

        consent.findViewById(R.id.consent_btn_decline).performClick();
        Intent channel = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("https://video-channel.example", channel.getDataString());
        // Decline must leave the preference absent, not merely false, so the accept that follows
        // starts from no stored choice.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(app).contains("consent_agreed"));

        consent.findViewById(R.id.consent_btn_accept).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("consent_agreed", false));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exactly these flags, so the login screen replaces the task and back cannot return to
        // consent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(consent.isFinishing());
    }
}
