package com.taldatro.jachtseizoen.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.google.gson.Gson;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.startup.AgreementsActivity;
import com.taldatro.jachtseizoen.activities.startup.LoginActivity;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.LoginData;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.api.model.Profile;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.api.setup.OnApiFailureListener;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.AppUtil;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;
import com.taldatro.jachtseizoen.utils.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

/**
 * Profile tab showing the signed-in player's picture or initials, name and play statistics, with
 * links to the hosted profile editor and to log out.
 */
public class MainProfileFragment extends Fragment {

    private ImageView profileImageView;
    private TextView userNameTV;
    private TextView memberSinceTV;
    private TextView durationTextView;
    private TextView durationNotationTV;
    private TextView distanceTravelledTV;
    private TextView distanceNotitationTV;
    private TextView gamesLostTV;
    private TextView gamesWonTV;
    /**
     * Shown in place of a profile picture, holding initials built from the nickname.
     */
    private TextView playerInitials;

    public MainProfileFragment() {
        // Required empty public constructor
    }

    public static MainProfileFragment newInstance() {
        MainProfileFragment fragment = new MainProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_profile, container, false);

        profileImageView = v.findViewById(R.id.winner_image);
        userNameTV = v.findViewById(R.id.winner_name_TV);
        memberSinceTV = v.findViewById(R.id.member_since);
        durationTextView = v.findViewById(R.id.duration_textview);
        durationNotationTV = v.findViewById(R.id.duration_notation);
        distanceTravelledTV = v.findViewById(R.id.distance_traveled);
        distanceNotitationTV = v.findViewById(R.id.distance_notation);
        gamesLostTV = v.findViewById(R.id.lost_textview);
        gamesWonTV = v.findViewById(R.id.won_textview);

        ProfileManager profileManager = ProfileManager.getInstance();

        // Stored login data fills the header at once, before the network refresh; data and its
        // profile are dereferenced without checks, so a stored login must exist when this view is
        // built.
        LoginData data = profileManager.retrieveLoginDataFromSharedPreferences();
        Profile profile = data.getProfile();

        String profilePicture = profile.getProfilePicture();
        playerInitials = v.findViewById(R.id.player_initials);

        // With a picture URL it is loaded circle-cropped and the initials are hidden; without one
        // a placeholder circle is shown with the initials over it.
        if (Helper.isSet(profilePicture)) {
            Glide.with(getContext()).load(profilePicture).apply(RequestOptions.circleCropTransform()).into(profileImageView);
            playerInitials.setVisibility(View.GONE);

        } else {
            profileImageView.setImageDrawable(Helper.getDrawable(getContext(), R.drawable.player_circle_placeholder));
            playerInitials.setText(AppUtil.generateInitials(new Player(profile.getNickname())));
            playerInitials.setVisibility(View.VISIBLE);
        }

        userNameTV.setText(profile.getNickname());

        // Refreshes the name, picture and statistics from the API using the stored id and token.
        updateProfile(profileManager.getProfileId(), profileManager.getToken());

        Button myProfileButton = v.findViewById(R.id.my_profile);
        myProfileButton.setOnClickListener(view -> {
            // Opens the hosted profile screen set; a submit there leads back to updateProfile
            // through tryGigyaLogin and processGigyaAccount.
            showGigyaProfile("TA_2021-ProfileUpdate");

        });
        myProfileButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        Button logOutButton = v.findViewById(R.id.log_out);
        logOutButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // After confirmation, clears the stored login and the agreements-accepted preference,
        // opens the login screen with the log-out extra and CLEAR_TOP, then finishes the host
        // activity so back does not return here.
        logOutButton.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.log_out_message)
                    .setPositiveButton(R.string.log_out, (dialog, which) -> {
                        profileManager.clearLoginData();
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().remove(AgreementsActivity.AGREEMENTS_AGREED).apply();

                        Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        loginIntent.putExtra(Constants.INTENT_LOG_OUT, true);
                        startActivity(loginIntent);

                        getActivity().finish();
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

            builder.show();
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.INSTANCE.trackScreen(this, "profile");
    }


    /**
     * Fetches the latest profile and redraws the header and statistics; only the success path
     * checks isAdded before touching views.
     */
    private void updateProfile(Integer userId, String token) {
        APIManager apiManager = APIManager.getInstance();
        apiManager.getUserProfile(userId, token, loginData -> {
            Profile newProfile = loginData.getProfile();
            Timber.e("%s", new Gson().toJson(newProfile));

            String profilePicture = newProfile.getProfilePicture();
            if (isAdded()) {

                userNameTV.setText(newProfile.getNickname());
                if (Helper.isSet(profilePicture)) {
                    Glide.with(getContext()).load(profilePicture).apply(RequestOptions.circleCropTransform()).into(profileImageView);
                    playerInitials.setVisibility(View.GONE);

                } else {
                    profileImageView.setImageDrawable(Helper.getDrawable(getContext(), R.drawable.player_circle_placeholder));
                    playerInitials.setText(AppUtil.generateInitials(new Player(newProfile.getNickname())));
                    playerInitials.setVisibility(View.VISIBLE);
                }

                // Play time is divided by 60 into minutes and shown in hours past 59, with integer
                // truncation: 5400 gives 90 minutes, shown as 1 hour.
                long duration = newProfile.getPlayTime() / 60;
                if (duration < 60) {
                    durationTextView.setText(String.valueOf(duration));
                    durationNotationTV.setText(R.string.minutes_notation);

                } else {
                    duration = duration / 60;
                    durationTextView.setText(String.valueOf(duration));
                    durationNotationTV.setText(R.string.hours_notation);
                }

                // Distance in meters: below 1000 shown as meters, below 10000 as km with one
                // decimal in the default locale (2345 gives 2.3), otherwise whole km truncated
                // (12999 gives 12).
                long totalDistance = newProfile.getNumberOfMeters();

                if (totalDistance < 1000) {
                    distanceTravelledTV.setText(String.valueOf(totalDistance));
                    distanceNotitationTV.setText(R.string.stats_meter);
                } else if (totalDistance < 10000) {
                    double kms = totalDistance / 1000.0;
                    distanceTravelledTV.setText(String.format(Locale.getDefault(), "%.1f", kms));
                    distanceNotitationTV.setText(R.string.stats_km);

                } else {
                    totalDistance = totalDistance / 1000;
                    distanceTravelledTV.setText(String.valueOf(totalDistance));
                    distanceNotitationTV.setText(R.string.stats_km);
                }
                gamesWonTV.setText(String.valueOf(newProfile.getNumberWon()));

                // Lost
                long losses = newProfile.getNumberOfGames() - newProfile.getNumberWon();
                gamesLostTV.setText(String.valueOf(losses));

                Date creationDate = newProfile.getCreationTime();
                // A missing creation date falls back to the current moment, so the label always
                // has a date.
                if (creationDate == null) {
                    creationDate = new Date();
                }

                // Day, abbreviated month name and four-digit year, with the month name in the
                // device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                String formattedDate = simpleDateFormat.format(creationDate);
                memberSinceTV.setText(getString(R.string.profile_member_since, formattedDate));
            }
        }, new OnCustomApiFailureListener<LoginData>(getContext()) {
            @Override
            public void onFailure(ApiErrorMessage message) {
                FeedbackUtil.showSnackbarError(getContext(), message, true);
            }
        });
    }

    /**
     * Builds the plugin parameters with a "context" map holding brand and environment strings and
     * shows the named screen set. A submit triggers tryGigyaLogin to reread the account; an error
     * shows a dialog with the event name.
     */
    private void showGigyaProfile(String screenSet) {
        Gigya gigya = Gigya.getInstance();

        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, String> contextMap = new HashMap<>();

        contextMap.put("brand", "StukTV");
        contextMap.put("environment", "production");
        map.put("context", contextMap);

        gigya.showScreenSet(screenSet, true, map, new GigyaPluginCallback<GigyaAccount>() {

            @Override
            public void onSubmit(GigyaPluginEvent response) {
                Timber.e("ON SUBMIT");
                Timber.e("%s", response.asJson());

                tryGigyaLogin();
            }

            @Override
            public void onError(GigyaPluginEvent response) {
                Timber.e("ON ERROR");
                Timber.e("%s", response.asJson());
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                builder.setMessage(response.getEvent()).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    /**
     * Reads the current account from the SDK after a profile submit; only the success path
     * continues, to processGigyaAccount.
     */
    private void tryGigyaLogin() {
        Gigya.getInstance().getAccount(new GigyaCallback<GigyaAccount>() {
            @Override
            public void onSuccess(GigyaAccount account) {
                processGigyaAccount(account);
            }

            @Override
            public void onError(GigyaError gigyaError) {

            }
        });
    }

    /**
     * Ignores an account without a profile; otherwise exchanges it with the backend for login
     * data, stores that, then refreshes the view.
     */
    private void processGigyaAccount(GigyaAccount account) {
        if (account != null && account.getProfile() != null) {

            APIManager apiManager = APIManager.getInstance();
            apiManager.getOrCreateGigyaAccount(account, data -> {
                Timber.e("%s", new Gson().toJson(data));
                ProfileManager profileManager = ProfileManager.getInstance();
                // The data must be stored first, because the profile id and token read on the next
                // line come from ProfileManager.
                profileManager.storeLoginData(data);

                // Try to update profile
                updateProfile(profileManager.getProfileId(), profileManager.getToken());
            }, new OnApiFailureListener<LoginData>(getContext()) {
                @Override
                public void onFailure(ApiErrorMessage apiErrorMessage) {
                    Timber.e(apiErrorMessage.getFullReport());
                }
            });
        }
    }
}
