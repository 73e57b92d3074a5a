/*
 * Checks that ProfileManager keeps the stored login in preferences across init calls, each
 * standing for an app restart. The steps are: no login, then user 7 with a token, then a refresh
 * without a token, then a clear.
 */
package com.taldatro.jachtseizoen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.taldatro.jachtseizoen.api.model.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileManagerTest {

    private static LoginData login(String token) {
        // JSON for user id 7; the token field is added only when token is non-null, so login(null)
        // stands for a refreshed profile without one.
        return new Gson().fromJson("{\"user\":{\"id\":7" + (token == null ? "" : ",\"token\":\"" + token + "\"") + "}}", LoginData.class);
    }

    @Test
    public void keepsTheLoginAcrossRestartsUntilCleared() {
        Application app = RuntimeEnvironment.getApplication();
        ProfileManager profileManager = ProfileManager.getInstance();
        profileManager.init(app);
        assertFalse(profileManager.isLoggedIn());
        assertNull(profileManager.getProfileId());

        profileManager.storeLoginData(login("token-7"));
        // init reloads from preferences, so the login must have been written there, not just held
        // in memory.
        profileManager.init(app); // as after a restart
        assertTrue(profileManager.isLoggedIn());
        assertEquals(Integer.valueOf(7), profileManager.getProfileId());
        assertEquals("token-7", profileManager.getToken());

        // a refreshed profile without a token keeps the stored one
        profileManager.storeLoginData(login(null));
        profileManager.init(app);
        assertEquals("token-7", profileManager.getToken());

        profileManager.clearLoginData();
        profileManager.init(app);
        assertFalse(profileManager.isLoggedIn());
        // After clearing, preferences hold nothing that could be read back as LoginData.
        assertNull(profileManager.retrieveLoginDataFromSharedPreferences());
    }
}
