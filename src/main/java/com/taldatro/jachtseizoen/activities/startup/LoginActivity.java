/*
 * Handles sign-in through the Gigya SDK. On open it tries to reuse an existing Gigya session
 * unless the intent says the user just logged out, and both buttons open the same hosted screen
 * set. An account obtained either way goes to processGigyaAccount, which exchanges it with the
 * app's API for login data, stores that in ProfileManager and restarts the task at
 * AgreementsActivity. A consent manager is set up separately from a bundled JSON asset.
 */
package com.taldatro.jachtseizoen.activities.startup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.api.setup.OnApiFailureListener;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.selmemex.mobilesdk.LRPrivacyManager;
import com.selmemex.mobilesdk.LRPrivacyManagerConfig;
import com.selmemex.mobilesdk.model.configuration.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        final String screenSet = "TA_2021-RegistrationLogin";
        final Button loginButton = findViewById(R.id.btn_login);
        final Button registerButton = findViewById(R.id.btn_register);

        loginButton.setOnClickListener(view -> showGigyaLogin(screenSet));
        registerButton.setOnClickListener(view -> showGigyaLogin(screenSet));

        // try to auto login if not logged out
        if (!getIntent().hasExtra(Constants.INTENT_LOG_OUT) || !getIntent().getBooleanExtra(Constants.INTENT_LOG_OUT, false)) {
            tryGigyaLogin();
        }
        initializeConsent();
    }

    private void initializeConsent() {
        // The privacy manager is configured with the bundled configuration bytes before initialize
        // is called with this activity.
        Configuration configuration = new Configuration(getFallbackConfiguration(getApplicationContext()));
        LRPrivacyManagerConfig config = new LRPrivacyManagerConfig("YOUR_SELMEMEX_APP_ID", configuration);
        LRPrivacyManager.INSTANCE.configure(config);
        LRPrivacyManager.INSTANCE.initialize(this, (s, t) -> {

        });
    }

    private void tryGigyaLogin() {
        Gigya.getInstance().getAccount(new GigyaCallback<GigyaAccount>() {
            @Override
            public void onSuccess(GigyaAccount gigyaAccount) {
                processGigyaAccount(gigyaAccount);
            }

            @Override
            public void onError(GigyaError error) {

            }
        });
    }

    private void showGigyaLogin(final String screenSet) {
        final Gigya gigya = Gigya.getInstance();

        // The screen set receives a map whose "context" entry holds brand and environment values.
        Map<String, Object> screenParams = new HashMap<>();
        Map<String, String> branding = new HashMap<>();
        branding.put("brand", "StukTV");
        branding.put("environment", "production");
        screenParams.put("context", branding);

        gigya.showScreenSet(screenSet, true, screenParams, new GigyaPluginCallback<GigyaAccount>() {
            @Override
            public void onLogin(GigyaAccount account) {
                Timber.e("ON LOGIN");
                processGigyaAccount(account);
            }

            @Override
            public void onError(GigyaPluginEvent event) {
                Timber.e("ON ERROR");
                Timber.e("%s", event.asJson());

                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setMessage(event.getEvent()).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    /**
     * Accounts with no profile are ignored. On success the login data is stored before
     * AgreementsActivity starts, and NEW_TASK with CLEAR_TASK removes this screen and everything
     * under it, so back cannot return to login. API failures are only logged.
     */
    private void processGigyaAccount(final GigyaAccount account) {
        if (account != null && account.getProfile() != null) {
            APIManager.getInstance().getOrCreateGigyaAccount(account, loginData -> {
                ProfileManager.getInstance().storeLoginData(loginData);

                Intent agreementsIntent = new Intent(this, AgreementsActivity.class);
                agreementsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(agreementsIntent);
                finish();

            }, new OnApiFailureListener<LoginData>(this) {
                @Override
                public void onFailure(ApiErrorMessage message) {
                    Timber.e(message.getFullReport());
                }
            });
        }
    }

    /**
     * Reads the bundled config asset into a buffer sized by available() and returns it, or returns
     * null when opening or reading throws an IOException.
     */
    public final byte[] getFallbackConfiguration(final Context context) {
        try {
            InputStream stream = context.getResources().getAssets().open("selmemex_config.json");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            return buffer;
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsUtil.INSTANCE.trackScreen(this, "login");
    }
}
