/*
 * Runs the in-game map screen: it shows players, the hunted player's trail and the game clock, and
 * lets the user capture, leave or stop the game. onCreate reads the admin flag and Game from the
 * intent, builds the views, and registers a location receiver that stays active until onDestroy.
 * Each onResume registers the status and time receivers and fetches the game status from the API,
 * deferred to onMapReady when the map is not ready yet. Status data, whether fetched or broadcast,
 * flows through handleGameStatusUpdate into player diffing, marker placement, trail drawing and
 * GameManager storage. A fetch then also runs initialSetup to fill the hunted header and start
 * GameManagerService. Time broadcasts drive a countdown overlay that hides the map controls over a
 * blurred map snapshot, with mMap, currentPlayers, playerMarkerHashMap, huntedMarkerPath and
 * mCurrentLocation shared by all these paths.
 */
package com.taldatro.jachtseizoen.activities.game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.adapters.BasicAdapter;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameCounter;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.model.HuntedLocation;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.dialogs.CaptureDialogFragment;
import com.taldatro.jachtseizoen.factories.ViewHolderFactory;
import com.taldatro.jachtseizoen.game.GameManagerService;
import com.taldatro.jachtseizoen.game.GameStatusReceiver;
import com.taldatro.jachtseizoen.game.GameTimeReceiver;
import com.taldatro.jachtseizoen.interfaces.OnPlayerToolbarClickListener;
import com.taldatro.jachtseizoen.manager.GameManager;
import com.taldatro.jachtseizoen.manager.MarkerManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.manager.SmartLocationManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.AppUtil;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;
import com.taldatro.jachtseizoen.utils.Helper;
import com.taldatro.jachtseizoen.utils.MarkerUtil;
import com.taldatro.jachtseizoen.utils.ServiceUtil;
import com.taldatro.jachtseizoen.viewModels.PlayerToolbarViewModel;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import timber.log.Timber;

/**
 * One instance is the listener for the map callback, both game broadcast receivers, the sensor
 * manager and taps in the player toolbar, so all of these call back into the same fields.
 */
public class GameMapActivity extends BaseActivity implements OnMapReadyCallback, GameStatusReceiver.GameStatusListener, GameTimeReceiver.GameTimeListener, SensorEventListener, OnPlayerToolbarClickListener {


    /**
     * Upper bound in meters on Location.getAccuracy for the last known fix to be sent with the
     * status request; a fix at 30000 m or worse is sent as 0,0 instead.
     */
    private static final float MIN_ACCURACY = 30000.0f;
    /**
     * Zoom used by the one-argument zoomTo overload.
     */
    private static final float VIEWPORT_ZOOM_CLOSE = 14.0f;
    /**
     * Starting zoom for the default camera set in onMapReady, before any location is known.
     */
    private static final float VIEWPORT_ZOOM_DEFAULT = 6.8528323f;

    /**
     * Zoom used when centring on a single player, the hunted header or the user's own position.
     */
    private static final float VIEWPORT_ZOOM_CLOSEST = 18f;
    private static final LatLng VIEWPORT_LOCATION_DEFAULT = new LatLng(52.35942361264193, 5.355394408106805);


    private RecyclerView recyclerView;

    /**
     * Null until onMapReady, so every method that draws or moves the camera checks it first or
     * relies on markerManager being set in the same callback.
     */
    private GoogleMap mMap;
    /**
     * Assigned from the intent only when the admin extra is present, then replaced by every status
     * update in handleGameStatusUpdate.
     */
    private Game gameData; // Current game data

    private FloatingActionsMenu floatingActionsMenu;
    private FloatingActionButton captureActionButton;
    private FloatingActionButton pauseActionButton;
    private FloatingActionButton stopActionButton;

    private GameStatusReceiver gameStatusReceiver;
    private GameTimeReceiver gameTimeReceiver;
    /**
     * Player list from the previous status update, null before the first one; updatePlayers diffs
     * the new list against it to add or remove toolbar items and markers.
     */
    private List<Player> currentPlayers;

    /**
     * Set when the user's own profile disappears from the player list; it is never reset, and it
     * makes updatePlayers stop the service and close the screen.
     */
    private boolean isKicked;
    /**
     * Becomes true at the end of onMapReady; onResume uses it to choose between fetching now and
     * setting the flag below.
     */
    private boolean mapReady;
    /**
     * Records a status fetch that onResume asked for before the map existed; onMapReady runs the
     * fetch and clears it.
     */
    private boolean retrieveGameStatusUpdate;
    private boolean isAdmin;
    private boolean isHunted;
    /**
     * True only between onResume and onPause; it gates the move to the stats screen, camera moves
     * from location broadcasts and the countdown UI.
     */
    private boolean activityInForeground = false;

    /**
     * Map markers of other players (and of the user when hunted), keyed by Player, so containsKey,
     * get and remove depend on Player's own equality.
     */
    private HashMap<Player, Marker> playerMarkerHashMap = new HashMap<>();
    /**
     * Trail points already drawn, in order; its size is the index from which checkMarkerPath
     * starts drawing new points.
     */
    private List<HuntedLocation> huntedMarkerPath = new ArrayList<>();
    private MarkerManager markerManager;

    private BroadcastReceiver newLocationReceiver;

    private BasicAdapter basicAdapter;
    /**
     * True until the first location broadcast, which zooms in on the user exactly once.
     */
    private boolean mZoomLocation;
    /**
     * Latest position from the location broadcast, null until the first one; a 0,0 value is
     * treated as no fix.
     */
    private LatLng mCurrentLocation;

    private TextView nextReleaseTimeTextView;
    private TextView gameTimeTextView;
    private View countDownLayout;
    private TextSwitcher countdownTextView;
    private ImageView countdownClose;
    private View mapTopBar;
    private View gameDetails;
    private View gameTimeLayout;

    private View gameFetchingLocation;
    /**
     * Limits the countdown analytics event to once per resume; onResume clears it.
     */
    private boolean screenTracked = false;
    private TextView countDownWaitText;

    private SensorManager mSensorManager;
    private Sensor compass;
    /**
     * Point at which the camera last framed the hunted player; zoomToHunted(Player) skips
     * reframing while the hunted stays within 10 of it by Helper.distance.
     */
    private LatLng mLastHuntedLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_map);
        Timber.d("Map OnCreate called");

        // getMapAsync delivers onMapReady later, so mMap is still null for the rest of onCreate
        // and may still be null at the first onResume.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.maps_fragment);
        mapFragment.getMapAsync(this);
        recyclerView = findViewById(R.id.game_map_players);

        nextReleaseTimeTextView = findViewById(R.id.map_release_time);
        gameTimeTextView = findViewById(R.id.map_game_time);
        countDownLayout = findViewById(R.id.countdown_layout);
        countdownTextView = findViewById(R.id.countdown_textview);
        countDownWaitText = findViewById(R.id.countdown_wait_text);
        countdownClose = findViewById(R.id.countdown_close_button);

        mapTopBar = findViewById(R.id.map_top_bar);
        gameDetails = findViewById(R.id.game_details);
        gameTimeLayout = findViewById(R.id.map_game_time_layout);

        floatingActionsMenu = findViewById(R.id.fab_menu);
        gameFetchingLocation = findViewById(R.id.game_fetching_location_text);
        basicAdapter = new BasicAdapter(this, new ViewHolderFactory());
        recyclerView.setAdapter(basicAdapter);
        // Horizontal, non-reversed layout: the player toolbar scrolls sideways.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        stopActionButton = findViewById(R.id.fab_stop);
        stopActionButton.setOnClickListener(view -> stopGame());
        captureActionButton = findViewById(R.id.fab_key);
        captureActionButton.setOnClickListener(view -> capture());
        pauseActionButton = findViewById(R.id.fab_pause);
        // Pause does not stop the game; like back and the countdown close button it only closes
        // the map with RESULT_CANCELED.
        pauseActionButton.setOnClickListener(view -> {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });


        // The admin flag and the game are both read only when the admin extra is present.
        if (getIntent() != null) {
            if (getIntent().hasExtra(Constants.INTENT_IS_ADMIN)) {
                isAdmin = getIntent().getBooleanExtra(Constants.INTENT_IS_ADMIN, false);
                gameData = (Game) getIntent().getSerializableExtra(Constants.INTENT_GAME);
                // The screen name carries the game id, e.g. game 12 is tracked as game.12.
                AnalyticsUtil.INSTANCE.trackScreen(this, "game." + gameData.getGameId());

            }
        }


        // The switcher builds its two child views from this factory, so every countdown value
        // appears in a large white text view with the custom font.
        countdownTextView.setFactory(() -> {
            TextView textView = new TextView(GameMapActivity.this);
            textView.setTextSize(88f);
            CalligraphyUtils.applyFontToTextView(GameMapActivity.this, textView, "SquadaOne-Regular.ttf");
            textView.setTextColor(Color.WHITE);
            return textView;
        });

        // Each setText on the switcher cross-fades the old value out and the new one in.
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        countdownTextView.setInAnimation(in);
        countdownTextView.setOutAnimation(out);

        countdownClose.setOnClickListener(view -> {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });
        mZoomLocation = true;
        // The magnetic-field sensor is registered against this activity in onResume and released
        // in onPause.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        compass = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Only the hunted player is warned, and only when the notification stream volume is
        // exactly 0.
        if (gameData != null && gameData.getHuntedPlayer() != null) {
            ProfileManager profileManager = ProfileManager.getInstance();
            if (profileManager.getProfileId() == gameData.getHuntedPlayer().getId()) {
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audio != null && (audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) == 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.enable_sound_title))
                            .setMessage(getString(R.string.enable_sound_message))
                            .setPositiveButton(getString(R.string.enable_sound_ok), (dialog, i) -> dialog.dismiss())
                            .show();
                }
            }

        }

        // Opens the warning screen above this one before location listening starts.
        showWarningActivity();

        // Registered here rather than in onResume, so location broadcasts keep arriving while the
        // activity is paused.
        listenLocation();
    }

    /**
     * Writes a flag into the activity's own intent, so a second call with the same intent returns
     * early and the warning screen opens at most once for it.
     */
    private void showWarningActivity() {
        if (getIntent().hasExtra("already_showed_warning")) {
            return;
        }
        getIntent().putExtra("already_showed_warning", true);
        Intent warning = new Intent(GameMapActivity.this, GameWarningActivity.class);
        startActivity(warning);
    }

    /**
     * Shows the hunted player and starts the game service.
     */
    private void initialSetup() {
        Game currentGame = gameData;
        // The hunted player is looked up by id in the player list and may be null; initHunted then
        // leaves the header unfilled.
        Player hunted = currentGame.getPlayerById(currentGame.getHuntedUserId());
        initHunted(this, hunted);
        if (hunted != null && hunted.getId() == ProfileManager.getInstance().getProfileId()) {
            AnalyticsUtil.INSTANCE.trackScreen(this, "gamerunner");
        } else {
            AnalyticsUtil.INSTANCE.trackScreen(this, "gamehunter");
        }
        // initialSetup runs after each status fetch, so this start action is sent to the service
        // again on every resume, carrying the latest gameData.
        Intent intent = new Intent(this, GameManagerService.class);
        intent.putExtra(Constants.INTENT_GAME, gameData);
        intent.setAction(GameManagerService.ACTION_START_GAME_SERVICE);
        ServiceUtil.start(this, intent);
    }

    /**
     * Shows either a circle-cropped profile picture or generated initials over a placeholder, and
     * makes a tap on the header zoom to the hunted player's marker when there is one.
     */
    private void initHunted(Context context, final Player hunted) {
        ImageView profileImage = findViewById(R.id.hunted_profile_image);
        TextView initials = findViewById(R.id.hunted_initials);
        TextView textView = findViewById(R.id.hunted_name);
        View subLayout = findViewById(R.id.hunted_profile_holder);
        if (hunted != null) {
            if (Helper.isSet(hunted.getProfilePicture())) {
                Glide.with(getApplicationContext())
                        .load(hunted.getProfilePicture())
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImage);
                profileImage.setVisibility(View.VISIBLE);
                initials.setVisibility(View.GONE);
            } else {
                initials.setText(AppUtil.generateInitials(hunted));
                initials.setVisibility(View.VISIBLE);
                profileImage.setImageDrawable(Helper.getDrawable(this, R.drawable.player_circle_placeholder));
            }
            textView.setText(hunted.getNickname());
            subLayout.setOnClickListener(view -> {
                if (playerMarkerHashMap != null && playerMarkerHashMap.containsKey(hunted)) {
                    zoomTo(playerMarkerHashMap.get(hunted).getPosition(), VIEWPORT_ZOOM_CLOSEST);
                }
            });
        }
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs once the map exists; it sets the camera and marker manager before any queued status
        // fetch, because drawing markers needs both.
        mMap = googleMap;
        UiSettings settings = mMap.getUiSettings();
        settings.setMapToolbarEnabled(false);
        // With rotation gestures off, the bearing can only change through code, which the location
        // receiver resets to 0.
        settings.setRotateGesturesEnabled(false);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(VIEWPORT_LOCATION_DEFAULT, VIEWPORT_ZOOM_DEFAULT));
        // The my-location layer is enabled only when both fine and coarse location are granted,
        // since setMyLocationEnabled throws a SecurityException without permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        markerManager = MarkerManager.getInstance();
        markerManager.init(this);
        // Runs the fetch that onResume queued while the map was missing; mapReady is set only
        // after it.
        if (retrieveGameStatusUpdate) {
            // Get Current Game Status
            retrieveGameStatusUpdate();
            retrieveGameStatusUpdate = false;
        }
        mapReady = true;
    }

    private void zoomInToLocationUser() {
        if (mCurrentLocation != null) {
            zoomTo(mCurrentLocation, VIEWPORT_ZOOM_CLOSEST);
        }
    }

    /**
     * Each location broadcast updates mCurrentLocation; this is what zoomToHunted and the
     * fetching-location banner depend on.
     */
    private void listenLocation() {
        newLocationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals(Constants.ACTION_NEW_LOCATION)) {
                    // The extra is expected to be present; a Location of 0,0 is kept but counts as
                    // no fix.
                    Location currentLocation = intent.getParcelableExtra(Constants.INTENT_NEW_LOCATION);
                    mCurrentLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    // Hides the fetching-location text once a nonzero coordinate arrives; e.g.
                    // 0.0, 0.0 leaves it visible.
                    if (mCurrentLocation.latitude != 0 || mCurrentLocation.longitude != 0) {
                        gameFetchingLocation.setVisibility(View.GONE);
                    }
                    // The first broadcast zooms to the user at the closest zoom; each later one
                    // only snaps the bearing back to 0 while keeping target, zoom and tilt.
                    if (mZoomLocation) {

                        zoomInToLocationUser();
                        mZoomLocation = false;
                    } else {
                        if (activityInForeground && mMap != null) {
                            CameraPosition currentPlace = CameraPosition.builder(mMap.getCameraPosition()).bearing(0).build();
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
                        }
                    }
                }
            }
        };

        // Unregistered only in onDestroy.
        registerReceiver(newLocationReceiver, new IntentFilter(Constants.ACTION_NEW_LOCATION));
    }

    /**
     * Shortcut that uses VIEWPORT_ZOOM_CLOSE; a null map makes both overloads do nothing.
     */
    private void zoomTo(LatLng latLng) {
        zoomTo(latLng, VIEWPORT_ZOOM_CLOSE);
    }

    private void zoomTo(LatLng latLng, float zoom) {
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    /**
     * Runs on every onResume, or from onMapReady. Both success and failure end in initialSetup, so
     * the game service is started even when the request fails.
     */
    private void retrieveGameStatusUpdate() {
        Timber.d("Map retrieveGameStatus called");

        // Latitude and longitude stay 0 unless a fix better than MIN_ACCURACY is known, so the
        // server receives 0,0 when no usable location exists.
        double latitude = 0;
        double longitude = 0;
        Location location = SmartLocationManager.getInstance().getLastKnownLocation();
        if (location != null && location.getAccuracy() < MIN_ACCURACY) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            gameFetchingLocation.setVisibility(View.GONE);
        }
        APIManager apiManager = APIManager.getInstance();
        ProfileManager profileManager = ProfileManager.getInstance();
        apiManager.getGameStatus(profileManager.getProfileId(),
                profileManager.getToken(),
                gameData.getGameId(),
                latitude, longitude,
                response -> {
                    // A null response or a missing game skips both handling and initialSetup, so
                    // the service is not started on that path.
                    if (response != null && response.getGame() != null) {
                        handleGameStatusUpdate(response.getGame());
                        initialSetup();
                    }
                },
                new OnCustomApiFailureListener<GameResponse>(this) {
                    @Override
                    public void onFailure(@Nullable ApiErrorMessage apiErrorMessage) {
                        Timber.d("Could retrieve current gamestate in the MapsActivity");
                        // Only an UnknownHostException shows the no-internet snackbar; other
                        // failures are only logged before setup continues.
                        if (apiErrorMessage != null && apiErrorMessage.getThrowable() instanceof UnknownHostException) {
                            FeedbackUtil.showSnackbarSimple(getContext(), R.string.error_no_internet, Snackbar.LENGTH_LONG);
                        }
                        // Setup still runs with the gameData held so far.
                        GameMapActivity.this.initialSetup();
                    }
                });

    }

    /**
     * Shared by the API fetch and the status broadcast; the parameter shadows the field, which is
     * replaced only at the end.
     */
    private void handleGameStatusUpdate(Game gameData) {
        // An ended game opens the stats screen only while in the foreground; an ended game
        // received in the background takes the else branch and just refreshes players and the
        // trail.
        if (gameData.isEnded() && activityInForeground) {
            Intent i = new Intent(GameMapActivity.this, GameStatsActivity.class);
            i.putExtra(Constants.INTENT_GAME, gameData);
            startActivity(i);
            finish();
        } else {
            List<Player> newPlayers = gameData.getPlayers();
            updatePlayers(newPlayers, currentPlayers);
            checkMarkerPath(gameData);
        }

        // The game is stored in both branches, together with the admin flag.
        GameManager.getInstance().saveGameData(gameData, isAdmin);

        // Assigned last, so updatePlayers and createMarkerPlayer still read the hunted id of the
        // previous gameData.
        this.gameData = gameData;
    }

    /**
     * Draws only the trail points past those already drawn: with 3 drawn and 5 in the path,
     * indices 3 and 4 get markers, plus lines from 2 to 3 and from 3 to 4.
     */
    private void checkMarkerPath(Game gameData) {
        if (mMap == null) {
            return;
        }
        Player huntedPlayer = gameData.getHuntedPlayer();
        if (huntedPlayer == null) {
            return;
        }
        // If the path is shorter than or equal to what was drawn, nothing is drawn and nothing is
        // removed.
        List<HuntedLocation> path = gameData.getMarkerPath();
        if (path.size() > huntedMarkerPath.size()) {
            for (int i = huntedMarkerPath.size(); i < path.size(); i++) {
                HuntedLocation previousLocation = null;
                // The previous point is read from huntedMarkerPath, which the previous iteration
                // has just extended, so each new segment links to the last drawn point.
                if (i > 0) {
                    previousLocation = huntedMarkerPath.get(i - 1);
                }
                HuntedLocation currentLocation = path.get(i);
                if (previousLocation != null) {
                    addLine(new LatLng(previousLocation.getLatitude(), previousLocation.getLongitude()),
                            new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                }
                // Trail markers sit at z 2, above the trail lines at 1 and below player markers at
                // 3.
                mMap.addMarker(new MarkerOptions().position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
                        .anchor(0.5f, 0.5f)
                        .zIndex(2f)
                        .icon(MarkerUtil.getMarkerBitmap(this)));
                huntedMarkerPath.add(currentLocation);
            }
        }
    }

    /**
     * Diffs by List.contains, so Player equality decides which players count as added or removed;
     * a null new list skips both passes.
     */
    private void updatePlayers(List<Player> players, List<Player> currentPlayers) {
        // First pass: each player missing from the new list loses its toolbar item and marker.
        if (currentPlayers != null) {
            for (Player currentPlayer : currentPlayers) {
                if (players != null && !players.contains(currentPlayer)) {
                    basicAdapter.removeItem(new PlayerToolbarViewModel(currentPlayer, this));
                    removeMarker(currentPlayer);
                    // The removal of the user's own profile counts as being kicked from the game.
                    if (currentPlayer.getId() == ProfileManager.getInstance().getProfileId()) {
                        isKicked = true;
                    }
                }
            }
        }
        // Second pass: each new player gets a toolbar item unless hunted, and a marker unless it
        // is the user.
        if (players != null) {
            for (Player newPlayer : players) {
                if (currentPlayers == null || !currentPlayers.contains(newPlayer)) {
                    // The hunted player gets the separate header from initHunted instead of an
                    // entry in the horizontal list.
                    if (!newPlayer.isHunted()) {
                        basicAdapter.addItem(new PlayerToolbarViewModel(newPlayer, this));
                    }
                    // The user's own position is shown by the my-location layer rather than a
                    // marker.
                    if (newPlayer.getId() != ProfileManager.getInstance().getProfileId()) {
                        createMarkerPlayer(newPlayer);
                    }
                }
            }
        }


        // Stored before updateMarkerPositions so the next update diffs against this list.
        this.currentPlayers = players;

        updateMarkerPositions(players);

        // Being kicked stops the game service, deletes the stored game, tells the user and closes
        // the map.
        if (isKicked) {
            Intent intent = new Intent(this, GameManagerService.class);
            intent.setAction(GameManagerService.ACTION_STOP_GAMESERVICE);
            ServiceUtil.start(this, intent);
            GameManager.getInstance().deleteGameData();
            Toast.makeText(this, R.string.deleted_from_game, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Returns early before onMapReady (markerManager null), for a player at 0,0, and when the user
     * is hunted and the player is anyone else, so the hunted sees no hunter markers.
     */
    private void createMarkerPlayer(Player player) {
        if (markerManager == null) {
            return;
        }
        ProfileManager userProfile = ProfileManager.getInstance();
        // getProfileId can be null and is checked first; the comparison with the hunted id then
        // unboxes it.
        if (userProfile.getProfileId() != null && userProfile.getProfileId() == gameData.getHuntedUserId() && player.getId() != gameData.getHuntedUserId()) {
            return;
        }
        // A player at exactly 0,0 counts as having no position and gets no marker until a later
        // update.
        if (player.getLatitude() == 0 && player.getLongitude() == 0) {
            return;
        }
        // The bitmap comes back through a callback; the marker is added there.
        markerManager.createCustomMarker(player, bitmap -> {
            // A player can be requested twice in one update, from updatePlayers and
            // updateMarkerPositions; this check keeps a later callback from adding a second
            // marker.
            if (!playerMarkerHashMap.containsKey(player)) {
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(player.getLatitude(), player.getLongitude()))
                        .title(player.getNickname())
                        .zIndex(3f)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                Marker marker = mMap.addMarker(markerOptions);
                marker.setTag(player);
                playerMarkerHashMap.put(player, marker);
            }
        });
    }

    /**
     * Moves each existing marker to the reported position; players without a marker get one,
     * except the user when not hunted, so a hunted user can get a marker of themselves here.
     */
    private void updateMarkerPositions(List<Player> players) {
        ProfileManager instance = ProfileManager.getInstance();
        if (players != null && playerMarkerHashMap != null) {
            for (Player player : players) {
                // isMe is false while the profile id is null.
                final boolean isMe = instance.getProfileId() != null && instance.getProfileId() == player.getId();
                if (playerMarkerHashMap.containsKey(player)) {
                    playerMarkerHashMap.get(player).setPosition(new LatLng(player.getLatitude(), player.getLongitude()));
                    if (player.isHunted() && !isMe) {
                        zoomToHunted(player);
                    }
                } else {
                    // The user's own marker is skipped unless the user is the hunted player.
                    if (isMe && !player.isHunted()) {
                        continue;
                    }
                    createMarkerPlayer(player);
                    // Hunters reframe on the hunted player even before its marker exists, since
                    // the framing uses the player's coordinates.
                    if (!isMe && player.isHunted()) {
                        zoomToHunted(player);
                    }
                }
            }
        }
    }

    /**
     * Needs the user's location and the map, and skips a hunted player at 0,0; it frames both the
     * hunted player and the user in one animated camera move.
     */
    private void zoomToHunted(Player hunted) {
        if (mCurrentLocation != null) {
            if (mMap != null) {
                if (hunted.getLatitude() != 0 || hunted.getLongitude() != 0) {
                    LatLng huntedLocation = new LatLng(hunted.getLatitude(), hunted.getLongitude());

                    // Reframes only after the hunted player moves 10 or more by Helper.distance
                    // from the last framed point; e.g. 4 away returns early and keeps the old
                    // point.
                    if (mLastHuntedLocation != null && Helper.distance(huntedLocation, mLastHuntedLocation) < 10) {
                        return;
                    }
                    // Updated only when the camera actually reframes, so small moves add up until
                    // they pass the threshold.
                    mLastHuntedLocation = huntedLocation;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(new LatLng(hunted.getLatitude(), hunted.getLongitude()));
                    builder.include(mCurrentLocation);
                    LatLngBounds latLngBounds = builder.build();
                    // Padding in pixels from the dimension resource, so both points stay clear of
                    // the screen edges.
                    int padding = getResources().getDimensionPixelSize(R.dimen.map_bounds_padding);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
                }
            }
        }
    }

    /**
     * HashMap.remove returns the marker, which is then taken off the map, so the map and the
     * lookup table change together.
     */
    private void removeMarker(Player player) {
        if (playerMarkerHashMap != null && playerMarkerHashMap.containsKey(player)) {
            playerMarkerHashMap.remove(player).remove();
        }
    }

    /**
     * Draws a two-point segment at z 1, beneath the trail markers.
     */
    private void addLine(LatLng newLocation, LatLng oldLocation) {
        if (mMap == null) {
            return;
        }
        mMap.addPolyline(new PolylineOptions().add(newLocation, oldLocation)
                .color(ContextCompat.getColor(this, R.color.main_blue))
                .zIndex(1f));
    }

    /**
     * An admin stops the game for everyone; any other user only leaves it.
     */
    private void stopGame() {
        int gameId = gameData.getGameId();
        if (isAdmin) {
            stopGameAdmin(gameId);
        } else {
            leaveGameUser(gameId);
        }
    }

    /**
     * Opens the dialog to capture the runner.
     */
    private void capture() {
        // The dialog receives the current game.
        CaptureDialogFragment captureDialogFragment = CaptureDialogFragment.newInstance(gameData);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(captureDialogFragment, "CaptureDialog");
        // commitAllowingStateLoss lets the dialog be added even after state has been saved, at the
        // cost that it is not restored if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Leave game when you are just a user.
     */

    private void leaveGameUser(int gameId) {
        if (gameData != null) {
            if (gameData.getHuntedUserId() == ProfileManager.getInstance().getProfileId()) {
                AnalyticsUtil.INSTANCE.trackScreen(this, "gamerunner.leave");
            } else {
                AnalyticsUtil.INSTANCE.trackScreen(this, "gamehunter.leave");
            }
        }
        // On the first callback the app returns to MainActivity with CLEAR_TOP and this screen
        // closes; the second callback leaves the map open.
        AppUtil.leaveGameUser(this, gameId,
                () -> {
                    Intent i = new Intent(GameMapActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                },
                () -> {
                    // Do nothing
                });
    }

    /**
     * Stop the game when you are the creator.
     */
    private void stopGameAdmin(final int gameId) {
        // On the first callback the stats screen opens with the current gameData and this screen
        // closes; the second callback changes nothing.
        AppUtil.stopGameAdmin(this, gameId,
                () -> {
                    // Start GameStatsActivity
                    Intent i = new Intent(GameMapActivity.this, GameStatsActivity.class);
                    i.putExtra(Constants.INTENT_GAME, gameData);
                    startActivity(i);
                    finish();
                },
                () -> {
                    // Do nothing
                });
    }


    /**
     * Leaves the map with a cancelled result.
     */
    @Override
    public void onBackPressed() {
        // Same result as the pause button and the countdown close button.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Releases what onResume registered; an IllegalArgumentException from unregistering is
     * recorded in Crashlytics instead of crashing the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Statements after an unregister that throws are skipped, since the whole block shares
            // one try.
            unregisterReceiver(gameStatusReceiver);
            unregisterReceiver(gameTimeReceiver);
            gameStatusReceiver = null;
            gameTimeReceiver = null;
            mSensorManager.unregisterListener(this);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // If this is already unregistered we don't really care
        }
        // Cleared after unregistering, so the status handler no longer opens the stats screen for
        // a paused activity.
        activityInForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        screenTracked = false;
        // Fresh receivers are created on every resume because onPause nulls them.
        gameStatusReceiver = new GameStatusReceiver(this);
        gameTimeReceiver = new GameTimeReceiver(this);
        registerReceiver(gameStatusReceiver, gameStatusReceiver.getBroadcastIntentFilter());
        registerReceiver(gameTimeReceiver, gameTimeReceiver.getBroadcastIntentFilter());

        // Paired with unregisterListener in onPause.
        mSensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_NORMAL);

        // The game status is fetched again on every resume, or once the map is ready when it is not
        // yet. The response comes back asynchronously, after activityInForeground is set.
        if (mapReady) retrieveGameStatusUpdate();
        else retrieveGameStatusUpdate = true;
        activityInForeground = true;
        // Reframes on the last known hunted point and the user, or on the user alone, as soon as
        // the activity returns.
        zoomToHunted();
    }

    @Override
    protected void onDestroy() {
        // The location receiver lives from onCreate to onDestroy.
        super.onDestroy();
        try {
            // Throws IllegalArgumentException when the receiver was never registered, which is
            // caught here.
            unregisterReceiver(newLocationReceiver);
        } catch (IllegalArgumentException e) {
            // It wasn't registered
        }
    }

    @Override
    public void gameStatusChanged(Game game) {
        // Broadcast updates take the same path as a fetched status but never run initialSetup.
        handleGameStatusUpdate(game);
    }

    @Override
    public void gameTimeChanged(GameCounter newGameCounter) {
        // Ignored while in the background; both labels pass their values through
        // AppUtil.secToTime.
        if (activityInForeground) {
            {
                nextReleaseTimeTextView.setText(getString(R.string.duration, AppUtil.secToTime(newGameCounter.getNextReleaseInterval())));
                gameTimeTextView.setText(getString(R.string.duration, AppUtil.secToTime(newGameCounter.getGameDurationSec())));

                ProfileManager profileManager = ProfileManager.getInstance();
                // The countdown overlay applies only to users who are not the hunted player; the
                // hunted player sees just the two labels.
                if (profileManager.getProfileId() != null && profileManager.getProfileId() != gameData.getHuntedUserId()) {
                    // Game type 4 shows the full overlay only while the countdown is above 600;
                    // from 600 down to 1 a smaller wait text shows over the visible map, and at 0
                    // or below both go away, e.g. 900 shows the overlay, 300 the wait text, 0
                    // neither.
                    if (gameData.getGameTypeId() == 4) {
                        if (newGameCounter.getCountDownTime() > 600) {
                            countdownTextView.setText(AppUtil.secToTime(newGameCounter.getCountDownTime()));
                            countDownLayout.setVisibility(View.VISIBLE);
                            if (!screenTracked) {
                                AnalyticsUtil.INSTANCE.trackScreen(this, "gamehunter.count");
                                screenTracked = true;
                            }
                            showContentViews(false);
                            // An empty listener makes the overlay clickable, so it takes taps that
                            // would otherwise reach the views under it.
                            countDownLayout.setOnClickListener(view -> {
                                //do nothing
                            });
                        } else if (newGameCounter.getCountDownTime() <= 600 && newGameCounter.getCountDownTime() > 0) {
                            // Removes the overlay and its tap blocking while the wait text keeps
                            // counting down.
                            countDownLayout.setVisibility(View.GONE);
                            countDownLayout.setOnClickListener(null);
                            countDownWaitText.setVisibility(View.VISIBLE);
                            countDownWaitText.setText(getString(R.string.map_countdown_text, AppUtil.secToTime(newGameCounter.getCountDownTime())));
                            showContentViews(true);
                        } else {
                            countDownWaitText.setVisibility(View.GONE);
                            showContentViews(true);
                        }
                    } else {
                        // Other game types show the full overlay for any positive countdown and
                        // the map at 0 or below.
                        if (newGameCounter.getCountDownTime() > 0) {
                            countdownTextView.setText(AppUtil.secToTime(newGameCounter.getCountDownTime()));
                            countDownLayout.setVisibility(View.VISIBLE);
                            showContentViews(false);
                            if (!screenTracked) {
                                AnalyticsUtil.INSTANCE.trackScreen(this, "gamehunter.count");
                                screenTracked = true;
                            }
                            countDownLayout.setOnClickListener(view -> {
                                //do nothing
                            });
                        } else {
                            countDownLayout.setVisibility(View.GONE);
                            countDownLayout.setOnClickListener(null);
                            showContentViews(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the Player overload, applies no distance threshold, reads the hunted point only from
     * mLastHuntedLocation and does not change it.
     */
    private void zoomToHunted() {
        if (mMap != null) {
            if (mCurrentLocation != null) {
                // Without a known hunted point, it zooms in on the user alone at the closest zoom.
                if (mLastHuntedLocation != null) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(mLastHuntedLocation);
                    builder.include(mCurrentLocation);
                    LatLngBounds latLngBounds = builder.build();
                    int padding = getResources().getDimensionPixelSize(R.dimen.map_bounds_padding);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
                } else {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLocation, VIEWPORT_ZOOM_CLOSEST));
                }
            }
        }
    }

    /**
     * Toggles the map controls together; hiding them also blurs a snapshot of the map into the
     * countdown background.
     */
    private void showContentViews(boolean show) {
        if (show) {
            mapTopBar.setVisibility(View.VISIBLE);
            gameDetails.setVisibility(View.VISIBLE);
            gameTimeLayout.setVisibility(View.VISIBLE);
            floatingActionsMenu.setVisibility(View.VISIBLE);
            // The fetching-location text returns only while there is no nonzero location.
            if (mCurrentLocation == null || (mCurrentLocation.latitude == 0 && mCurrentLocation.longitude == 0)) {
                gameFetchingLocation.setVisibility(View.VISIBLE);
            }
        } else {
            mapTopBar.setVisibility(View.GONE);
            gameDetails.setVisibility(View.GONE);
            gameTimeLayout.setVisibility(View.GONE);
            floatingActionsMenu.setVisibility(View.GONE);
            gameFetchingLocation.setVisibility(View.GONE);
            if (mMap != null) {
                // The snapshot is taken only while the image has no drawable, so the blur is set
                // once and reused on later hides.
                ImageView imageView = findViewById(R.id.countdown_blur);
                // mMap.snapshot hands back the bitmap later, and Blurry renders it into the image
                // from there.
                if (imageView.getDrawable() == null) {
                    mMap.snapshot(bitmap -> {
                        Blurry.with(this).radius(5).sampling(5).from(bitmap).into(imageView);
                    });
                }
            }
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    /**
     * A player with a marker is zoomed to closely; the user without a marker falls back to their
     * own location; any other player does nothing.
     */
    @Override
    public void onPlayerClicked(Player player) {
        if (playerMarkerHashMap.containsKey(player)) {
            zoomTo(playerMarkerHashMap.get(player).getPosition(), VIEWPORT_ZOOM_CLOSEST);
        } else if (player.getId() == ProfileManager.getInstance().getProfileId()) {
            zoomInToLocationUser();
        }
    }
}
