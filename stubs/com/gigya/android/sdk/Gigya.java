// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK, a sign-in service that cannot be had
// here; see Gigya.java.
package com.gigya.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK, a sign-in service that cannot be had
 * here. A screen-set is a plain form (first name, last name, email) in a dialog over the activity in
 * front: the profile-update set (its name ends in "ProfileUpdate") shows the signed-in profile and
 * updates it, any other set signs in an account whose UID is made from the email. The signed-in
 * account is kept in the app's preferences until {@link #logout()}.
 */
public final class Gigya {

    private static Gigya instance;

    private final SharedPreferences account;
    private Activity front;

    private Gigya(Application application) {
        account = application.getSharedPreferences("gigya_account", Context.MODE_PRIVATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                front = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (front == activity) front = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void setApplication(Application application) {
        instance = new Gigya(application);
    }

    public static Gigya getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Gigya.setApplication must be called first");
        }
        return instance;
    }

    public void getAccount(GigyaCallback<GigyaAccount> callback) {
        GigyaAccount signedIn = signedInAccount();
        if (signedIn != null) {
            callback.onSuccess(signedIn);
        } else {
            callback.onError(new GigyaError(403005, "Unauthorized user"));
        }
    }

    /**
     * Clears only the locally kept account, whereas the SDK's logout also ends the session with
     * the service.
     */
    public void logout() {
        account.edit().clear().apply();
    }

    /**
     * Unlike the SDK, which loads the screen-set hosted by the service into a web view, this stub
     * shows a local form, ignores fullScreen and params, asks for no password and signs in anyone
     * whose email contains "@".
     */
    public void showScreenSet(String screenSet, boolean fullScreen, Map<String, Object> params,
                              GigyaPluginCallback<GigyaAccount> callback) {
        boolean update = screenSet.endsWith("ProfileUpdate");
        GigyaAccount signedIn = signedInAccount();
        if (front == null || (update && signedIn == null)) {
            callback.onError(event("error", screenSet, front == null ? "No screen to show on" : "Not signed in"));
            return;
        }
        LinearLayout form = new LinearLayout(front);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText firstName = field(form, "First name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        EditText lastName = field(form, "Last name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        EditText email = field(form, "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (update) {
            firstName.setText(signedIn.getProfile().getFirstName());
            lastName.setText(signedIn.getProfile().getLastName());
            email.setText(signedIn.getProfile().getEmail());
        }
        new AlertDialog.Builder(front)
                .setTitle(screenSet)
                .setView(form)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String address = email.getText().toString().trim();
                    if (!address.contains("@")) {
                        callback.onError(event("error", screenSet, "Invalid email"));
                        return;
                    }
                    String uid = update ? signedIn.getUID() : uidOf(address);
                    account.edit()
                            .putString("uid", uid)
                            .putString("firstName", firstName.getText().toString().trim())
                            .putString("lastName", lastName.getText().toString().trim())
                            .putString("email", address)
                            .putLong("timestamp", System.currentTimeMillis() / 1000)
                            .apply();
                    callback.onSubmit(event("submit", screenSet, null));
                    if (!update) {
                        callback.onLogin(signedInAccount());
                    }
                })
                .show();
    }

    private static EditText field(LinearLayout form, String hint, int variation) {
        EditText field = new EditText(form.getContext());
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        form.addView(field);
        return field;
    }

    private static GigyaPluginEvent event(String name, String screenSet, String errorMessage) {
        Map<String, Object> data = new HashMap<>();
        data.put("screenSetID", screenSet);
        if (errorMessage != null) {
            data.put("errorMessage", errorMessage);
        }
        return new GigyaPluginEvent(name, data);
    }

    private GigyaAccount signedInAccount() {
        String uid = account.getString("uid", null);
        if (uid == null) {
            return null;
        }
        long timestamp = account.getLong("timestamp", 0);
        Profile profile = new Profile(account.getString("firstName", ""), account.getString("lastName", ""),
                account.getString("email", ""));
        // The signature is an unkeyed SHA-1 of timestamp_uid made on the device, whereas the
        // service signs the UID with the site's secret key.
        return new GigyaAccount(uid, Base64.encodeToString(sha1(timestamp + "_" + uid), Base64.NO_WRAP),
                timestamp, profile);
    }

    private static String uidOf(String email) {
        byte[] name = email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(name).toString().replace("-", "");
    }

    private static byte[] sha1(String text) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
