package com.taldatro.jachtseizoen.activities.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selmemex.mobilesdk.ConsentSdk;
import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen;
import com.sun.net.httpserver.HttpServer;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.TestServers;
import com.taldatro.jachtseizoen.manager.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;


/** Login through the Gigya stand-in and the game server, auto-login, and the consent SDK started on the way. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer consentServer;

    @BeforeClass
    public static void startServer() {
        TestServers.startGameServer();
    }

    @Before
    public void startConsentServer() {
        consentServer = TestServers.startConsentServer();
        ConsentSdk.INSTANCE.setUiPresented(false);
    }

    @After
    public void stopConsentServer() {
        consentServer.stop(0);
        // the SDK's database is one for the whole run: the next test finds it as a first start does
        LRPrivacyManagerDatabase.Companion.getOrCreate(app).clearAllTables();
    }

    /** The activities started until the one named (20 s at most), or all started within 2 s when it is null. */
    private List<String> startedUntil(Class<?> last) throws InterruptedException {
        List<String> started = new ArrayList<>();
        for (long end = System.currentTimeMillis() + (last == null ? 2000 : 20000);
             System.currentTimeMillis() < end && (last == null || !started.contains(last.getName())); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) started.add(next.getComponent().getClassName());
        }
        return started;
    }

    private AlertDialog signInForm(LoginActivity login, String email) {
        login.findViewById(R.id.btn_login).performClick();
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        LinearLayout fields = (LinearLayout) shadowOf(form).getView();
        ((EditText) fields.getChildAt(0)).setText("Anna");
        ((EditText) fields.getChildAt(1)).setText("Jansen");
        ((EditText) fields.getChildAt(2)).setText(email);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void signsInThroughGigyaAndTheServerThenAutoLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // no account yet: no auto-login; consent is due, so the SDK shows its notice
        assertEquals(List.of(ParentHomeScreen.class.getName()), startedUntil(ParentHomeScreen.class));

        signInForm(login, "anna.login@example.com");
        assertEquals(List.of(AgreementsActivity.class.getName()), startedUntil(AgreementsActivity.class));
        assertTrue(login.isFinishing());
        assertTrue(ProfileManager.getInstance().isLoggedIn());

        // the Gigya account is kept: the next login screen logs in by itself, unless it comes from a log-out
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(startedUntil(AgreementsActivity.class).contains(AgreementsActivity.class.getName()));
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("logout", true)).setup();
        assertEquals(List.of(), startedUntil(null));
    }

    @Test
    public void showsTheSignInError() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        startedUntil(ParentHomeScreen.class);
        AlertDialog form = signInForm(login, "no address");
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(form, error);
        assertTrue(error.isShowing());
        assertEquals("error", shadowOf(error).getMessage());
    }
}
