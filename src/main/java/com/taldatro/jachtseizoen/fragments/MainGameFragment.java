/*
 * Home screen for games: lists the player's active and ended games from the API and gates the
 * create and join buttons behind location readiness. A button tap stores the activity to open in
 * gpsStateListener and runs checkLocationRequirements, which configures the shared
 * SmartLocationManager and calls prepare. The manager answers through onStateChanged, which
 * prompts for permission or settings, or on READY runs and clears the stored action. Permission
 * and activity results are passed back to the manager so it can move on. Each onResume reloads the
 * game list and, when games exist, shrinks the large start header to the small one's height.
 */
package com.taldatro.jachtseizoen.fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.game.GameCreateActivity;
import com.taldatro.jachtseizoen.activities.game.GameJoinActivity;
import com.taldatro.jachtseizoen.activities.game.GameLobbyActivity;
import com.taldatro.jachtseizoen.activities.game.GameStatsActivity;
import com.taldatro.jachtseizoen.adapters.BasicAdapter;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameOverviewResponse;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.decorators.DividerDecorator;
import com.taldatro.jachtseizoen.factories.ViewHolderFactory;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.manager.SmartLocationManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;
import com.taldatro.jachtseizoen.viewModels.GeneralHeaderViewModel;
import com.taldatro.jachtseizoen.viewModels.OverviewGameModel;

import timber.log.Timber;

public class MainGameFragment extends Fragment implements SmartLocationManager.SmartLocationListener {

    private View startGameLayout;
    private View smallStartGameLayout;
    private View mCreateButton;
    private View mJoinButton;
    private RecyclerView gameStatsRecyclerview;
    private BasicAdapter basicAdapter;
    private ProgressBar progressBar;
    private ImageView poweredBy;
    private ImageView backgroundImage;
    /**
     * Set in onAttach, which runs before onCreateView, so it is non-null by the time the buttons
     * or the location check use it.
     */
    private Context mContext;
    /**
     * Singleton fetched in checkLocationRequirements; null only until the first check, which is
     * why the result forwarders test it.
     */
    private SmartLocationManager mLocationManager;
    /**
     * Pending action to run once location is ready; set by a button tap, run and reset to null in
     * the READY branch of onStateChanged.
     */
    private GpsStateListener gpsStateListener;

    public MainGameFragment() {
        // Required empty public constructor
    }

    public static MainGameFragment newInstance() {
        MainGameFragment fragment = new MainGameFragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_game, container, false);

        startGameLayout = v.findViewById(R.id.start_game_layout);
        smallStartGameLayout = v.findViewById(R.id.small_start_game_layout);
        mCreateButton = v.findViewById(R.id.main_game_create);
        mJoinButton = v.findViewById(R.id.main_game_join);
        progressBar = v.findViewById(R.id.game_progressbar);
        poweredBy = v.findViewById(R.id.game_powered_by);
        backgroundImage = v.findViewById(R.id.background_image);

        // The tap does not start the activity directly: it stores the launch and runs the check,
        // and the activity opens only when READY arrives, possibly after permission or settings
        // dialogs.
        mJoinButton.setOnClickListener(view -> {
            gpsStateListener = () -> startActivity(new Intent(mContext, GameJoinActivity.class));
            checkLocationRequirements();
        });
        mCreateButton.setOnClickListener(view -> {
            gpsStateListener = () -> startActivity(new Intent(mContext, GameCreateActivity.class));
            checkLocationRequirements();
        });

        gameStatsRecyclerview = v.findViewById(R.id.main_game_stats);
        basicAdapter = new BasicAdapter(getContext(), new ViewHolderFactory());
        gameStatsRecyclerview.setAdapter(basicAdapter);
        gameStatsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        gameStatsRecyclerview.addItemDecoration(new DividerDecorator(getContext()));

        // Runs the check at startup with no pending action, so permission and settings prompts
        // appear early without opening any game screen.
        checkLocationRequirements();

        return v;
    }

    /**
     * Fetches the game overview for the stored profile id and token and rebuilds the list: a
     * header plus one row per game for active games, then the same for ended games, skipping any
     * section that is null or empty.
     */
    private void retrieveGameStats() {
        APIManager apiManager = APIManager.getInstance();
        ProfileManager profileManager = ProfileManager.getInstance();
        apiManager.getGameList(profileManager.getProfileId(), profileManager.getToken(),
                data -> {
                    // The callback can arrive after the fragment is detached; getString and
                    // startActivity need an attached fragment, so nothing is touched then.
                    if (isAdded()) {
                        // onResume calls this on every return to the screen, so the adapter is
                        // emptied first or the rows would pile up.
                        basicAdapter.clearItems();

                        boolean hasGames = false;

                        if (data.getActiveGames() != null && data.getActiveGames().size() > 0) {
                            hasGames = true;
                            basicAdapter.addItem(new GeneralHeaderViewModel(getString(R.string.main_upcoming)));
                            for (Game game : data.getActiveGames()) {
                                basicAdapter.addItem(new OverviewGameModel(game));

                                // The listener uses the loop's game, not the clicked argument;
                                // active games open the lobby, with resume mode true only when the
                                // game has already started.
                                game.setOnGameClickedListener(clickedGame -> {
                                    Intent intent = new Intent(getContext(), GameLobbyActivity.class);
                                    intent.putExtra(Constants.INTENT_GAME, game);
                                    if (game.isStarted()) {
                                        intent.putExtra(Constants.INTENT_RESUME_MODE, true);
                                    } else {
                                        intent.putExtra(Constants.INTENT_RESUME_MODE, false);
                                    }
                                    startActivity(intent);
                                });
                            }
                        }

                        if (data.getEndedGames() != null && data.getEndedGames().size() > 0) {
                            hasGames = true;
                            basicAdapter.addItem(new GeneralHeaderViewModel(getString(R.string.main_history)));
                            for (Game game : data.getEndedGames()) {
                                basicAdapter.addItem(new OverviewGameModel(game));

                                // Ended games open the stats screen instead of the lobby.
                                game.setOnGameClickedListener(clickedGame -> {
                                    Intent intent = new Intent(getContext(), GameStatsActivity.class);
                                    intent.putExtra(Constants.INTENT_GAME, game);
                                    startActivity(intent);
                                });
                            }
                        }

                        // The header collapse runs only if at least one section was added; with no
                        // games the large start layout and the powered-by image stay as they are.
                        if (hasGames) {
                            poweredBy.setVisibility(View.INVISIBLE);
                            animate();
                        }

                        // Hidden on both the empty and filled paths once the response is handled.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                },
                new OnCustomApiFailureListener<GameOverviewResponse>(getContext()) {
                    @Override
                    public void onFailure(ApiErrorMessage message) {
                        // On failure the spinner is hidden and the error shown as a snackbar; the
                        // list keeps whatever it showed before.
                        progressBar.setVisibility(View.INVISIBLE);
                        FeedbackUtil.showSnackbarError(getContext(), message, true);
                    }
                });
    }

    /**
     * After a 300 ms delay, fades the powered-by image and progress bar to zero over 100 ms, then
     * animates the start layout and background image height from the start layout's measured
     * height to the small layout's, e.g. 600 to 200 px, over 300 ms starting 100 ms later so the
     * fade ends first.
     */
    private void animate() {
        // Show animation on top of screen
        new Handler().postDelayed(() -> {
            ValueAnimator alphaAnim = ValueAnimator.ofFloat(100, 0);
            alphaAnim.setDuration(100);
            alphaAnim.setInterpolator(new AccelerateInterpolator());
            alphaAnim.addUpdateListener(animation -> {
                poweredBy.setAlpha((float) animation.getAnimatedValue());
                progressBar.setAlpha((float) animation.getAnimatedValue());
            });

            // Measured heights are read when the delayed runnable runs, not when animate() is
            // called.
            ValueAnimator slideAnimator = ValueAnimator.ofInt(startGameLayout.getMeasuredHeight(), smallStartGameLayout.getMeasuredHeight());
            slideAnimator.setDuration(300).setStartDelay(100);
            slideAnimator.setInterpolator(new DecelerateInterpolator());
            slideAnimator.addUpdateListener(animation -> {
                // Changing the height in the existing LayoutParams has no visible effect until
                // requestLayout triggers a new layout pass.
                startGameLayout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                backgroundImage.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                startGameLayout.requestLayout();
            });

            slideAnimator.start();
        }, 300);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStateChanged(SmartLocationManager.State state) {
        Timber.e("State %s", state);
        // States can arrive after the fragment is detached; dialogs and getString need an attached
        // fragment, so those are ignored.
        if (isAdded()) {
            switch (state) {
                case REQUIRE_PERMISSION:
                    // The fragment itself asks for permission, so the answer comes back to
                    // onRequestPermissionsResult below, which hands it to the manager.
                    mLocationManager.requestPermissions(MainGameFragment.this);
                    break;
                case DENIED_PERMISSION:
                    // After a refusal the permission is checked again and a dialog explains why
                    // location is needed; both buttons only close it.
                    mLocationManager.checkPermissions(mContext);
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.location_permission)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            });
                    builder.show();
                    break;

                case REQUIRE_SETTINGS:
                    // The settings request is made from the host activity, whose result reaches
                    // the manager through onActivityResult below.
                    mLocationManager.requestSettings(getActivity());
                    break;

                case FAILED_SETTINGS:
                    mLocationManager.askUserToEnableGps(MainGameFragment.this, R.string.title_activity_maps, R.string.tracking_error_text);
                    break;

                // A refused settings change and a location API failure end in the same long
                // snackbar; the pending action stays stored until a later READY.
                case DENIED_SETTINGS:
                case API_FAILURE:
                    FeedbackUtil.showSnackbarSimple(mContext, R.string.main_gps_error_api, Snackbar.LENGTH_LONG);
                    break;

                case READY:
                    // Null when the check came from onCreateView rather than from a button. It is
                    // cleared once run, so only a new button press starts an activity again.
                    if (gpsStateListener != null) {
                        gpsStateListener.gpsRequirementsMet();
                        gpsStateListener = null;
                    }
                    break;

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLocationManager != null) {
            mLocationManager.onActivityResult(mContext, requestCode, resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mLocationManager != null) {
            mLocationManager.onRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
        }
    }

    /**
     * Each call re-registers this fragment as the singleton's listener, turns off the manager's
     * own error handling so every state comes here, and installs a high-accuracy request with
     * intervals from Constants. The listener is set before prepare so a state reported during
     * prepare is not lost; the outcome always arrives through onStateChanged.
     */
    private void checkLocationRequirements() {
        mLocationManager = SmartLocationManager.getInstance();
        mLocationManager.setSmartLocationListener(this);
        mLocationManager.setErrorHandling(false);

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(Constants.LOCATION_REQUEST_INTERVAL);
        locationRequest.setFastestInterval(Constants.LOCATION_REQUEST_FAST_INTERVAL);
        mLocationManager.setLocationRequest(locationRequest);

        mLocationManager.prepare(mContext, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here keeps the list current when returning from the lobby, stats, create or
        // join screens.
        AnalyticsUtil.INSTANCE.trackScreen(this, "home");
        retrieveGameStats();
    }

    /**
     * One-shot callback holding the screen to open once location requirements are met.
     */
    public interface GpsStateListener {
        void gpsRequirementsMet();
    }
}
