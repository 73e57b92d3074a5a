/*
 * Drives location access through permission, a Google Play services client connection and a
 * location-settings check until the state reaches READY, reporting every state to one listener,
 * then starts and stops fused location updates. prepare() starts the chain: setupPermissions
 * either connects the client or asks for ACCESS_FINE_LOCATION, onConnected runs the settings
 * check, and onResult decides READY, REQUIRE_SETTINGS or a failure. The host must forward
 * onRequestPermissionsResult and onActivityResult so the chain can continue after the system
 * dialogs. The shared instance keeps the context, client, settings status and state between
 * callers, and startLocationTracking and getLastKnownLocation only act in READY.
 */
package com.taldatro.jachtseizoen.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;
import com.taldatro.jachtseizoen.utils.Helper;

import timber.log.Timber;

/**
 * The object registers itself as the callback for the client connection, the settings check and
 * the location updates, so every asynchronous result comes back into this instance and moves
 * mState.
 */
public class SmartLocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, LocationListener {

    /**
     * These codes tell the three system round trips apart. onRequestPermissionsResult and
     * onActivityResult match on them, so the host has to pass the codes it receives through
     * unchanged.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 5342;
    private static final int REQUEST_CODE_ENABLE_GPS = 2436;
    private static final int REQUEST_CODE_SETTINGS = 2435;

    private static SmartLocationManager smartLocationManager;

    /**
     * Creates the instance on the first call and returns the same object after that. The
     * constructor is public, so objects made with new do not share this state.
     */
    public static SmartLocationManager getInstance() {
        if (smartLocationManager == null) {
            smartLocationManager = new SmartLocationManager();
        }
        return smartLocationManager;
    }

    private static final float MIN_ACCURACY = 100;

    public enum PermissionState {
        GRANTED, DENIED
    }

    /**
     * The LOADING_* states mark an asynchronous step in progress. prepare() refuses to restart
     * while mState is in any of them.
     */
    public enum State {
        INIT,
        API_FAILURE,
        LOADING_API,
        LOADING_PERMISSIONS,
        LOADING_SETTINGS,
        REQUIRE_PERMISSION,
        REQUIRE_SETTINGS,
        DENIED_PERMISSION,
        DENIED_SETTINGS,
        FAILED_SETTINGS,
        READY
    }

    public interface SmartLocationListener {
        void onStateChanged(State state);
        void onLocationChanged(Location location);
    }

    private SharedPreferences mSharedPreferences;
    private Location currentLocation;

    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Holds the latest settings-check status so that requestSettings can start its resolution.
     * prepare() sets it back to null.
     */
    private Status mSettingsStatus;
    private State mState;

    private Context context;
    private SmartLocationListener mListener;

    /**
     * Set when a permission request is sent and never reset here. A later prepare() that still
     * finds the permission denied goes straight to DENIED_PERMISSION without asking again.
     */
    private boolean mPermissionAsked;
    /**
     * Defaults to false, so handleErrors shows no toasts until setErrorHandling(true) is called.
     * Silent mode suppresses them regardless of this flag.
     */
    private boolean mErrorsEnabled;
    private boolean mSilentMode;

    public SmartLocationManager() {

    }

    public void prepare(Context context) {
        prepare(context, false);
    }

    /**
     * Replaces the context and preferences without restarting the permission, client and settings
     * flow.
     */
    public void setContext(Context context){
        this.context = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * While a LOADING state is active it returns early, so a second call cannot start a parallel
     * connection. Otherwise it drops a connected client and the old settings status, then reruns
     * the whole flow from INIT.
     */
    public void prepare(Context context, boolean silent) {
        this.context = context;
        this.mSilentMode = silent;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (mState != null && (mState == State.LOADING_PERMISSIONS || mState == State.LOADING_API || mState == State.LOADING_SETTINGS)) {
            Timber.i("still loading, blocking...");
            return;
        }

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        mSettingsStatus = null;

        setState(State.INIT);
        setupPermissions(context);
    }

    /**
     * A granted permission goes straight to connecting. When it is denied, the request is made
     * only once and only if the context is an Activity, because ActivityCompat needs one.
     * handleErrors then shows a toast only for DENIED_PERMISSION, since REQUIRE_PERMISSION has no
     * case there.
     */
    private void setupPermissions(Context context) {
        setState(State.LOADING_PERMISSIONS);
        PermissionState permissionState = checkPermissions(context);
        switch (permissionState) {
            case GRANTED: {
                setupAPI(context);
                break;
            }
            case DENIED: {
                if (!mPermissionAsked && context instanceof Activity) {
                    setState(State.REQUIRE_PERMISSION);
                    requestPermissions((Activity) context);
                } else {
                    setState(State.DENIED_PERMISSION);
                }
                handleErrors(context);
                break;
            }
        }
    }

    public PermissionState checkPermissions(Context context) {
        boolean permissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            return PermissionState.DENIED;
        } else {
            return PermissionState.GRANTED;
        }
    }

    /**
     * The result is delivered to the fragment's own callback, which has to pass it to
     * onRequestPermissionsResult here.
     */
    public void requestPermissions(Fragment fragment) {
        mPermissionAsked = true;
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSIONS);
    }

    public void requestPermissions(Activity activity) {
        mPermissionAsked = true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSIONS);
    }

    /**
     * Only the first permission and grant pair is read, which matches the single permission that
     * was requested. Empty arrays leave the state unchanged.
     */
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS && permissions.length != 0 && grantResults.length != 0) {
            String permission = permissions[0];
            int grantResult = grantResults[0];
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResult == PackageManager.PERMISSION_GRANTED) {
                setupAPI(context);
            } else {
                setState(State.DENIED_PERMISSION);
                handleErrors(context);
            }
        }
    }

    public void askUserToEnableGps(Fragment fragment, int titleMessageRes, int messageRes) {
        askUserToEnableGps(fragment.getActivity(), titleMessageRes, messageRes);
    }

    /**
     * Shows a dialog that sends the user to the system location settings.
     */
    public void askUserToEnableGps(final Activity activity, int titleMessageRes, int messageRes) {
        // The wrapper gives the dialog an AppCompat light dialog theme. There is no negative
        // button. The settings screen's result comes back with REQUEST_CODE_ENABLE_GPS and is
        // handled in onActivityResult.
        Context dialogContext = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(activity.getString(titleMessageRes))
                .setMessage(activity.getString(messageRes))
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_ENABLE_GPS);
                });
        builder.show();
    }

    /**
     * A new client is built only when none exists or the old one is neither connecting nor
     * connected, so repeated calls do not stack connections. connect() is asynchronous, and
     * onConnected or onConnectionFailed continue the flow.
     */
    private void setupAPI(Context context) {
        if (mGoogleApiClient == null || (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())) {
            setState(State.LOADING_API);
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        setupSettings();
    }

    public void setLocationRequest(LocationRequest locationRequest) {
        mLocationRequest = locationRequest;
    }

    private void setupSettings() {
        setState(SmartLocationManager.State.LOADING_SETTINGS);

        // The check uses whatever mLocationRequest holds at connection time, as set by
        // setLocationRequest or an earlier startLocationTracking. Its result arrives later in
        // onResult.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        // The status is kept because, for RESOLUTION_REQUIRED, requestSettings later calls
        // startResolutionForResult on this same object.
        mSettingsStatus = locationSettingsResult.getStatus();

        switch (mSettingsStatus.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS: {
                setState(State.READY);
                break;
            }
            // REQUIRE_SETTINGS waits for the caller to invoke requestSettings with an Activity. No
            // outcome in this method calls handleErrors, so none of them shows a toast.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                setState(State.REQUIRE_SETTINGS);
                break;
            }
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                setState(State.FAILED_SETTINGS);
                break;
            }
            // Any other status code (a timeout, a cancel, an internal error) is a failure of the
            // check, so a later prepare() runs the flow again.
            default:
                setState(State.API_FAILURE);
                break;
        }
    }

    /**
     * This is not a pure query. On failure it moves the state to REQUIRE_PERMISSION or
     * REQUIRE_SETTINGS, after which startLocationTracking and getLastKnownLocation refuse to run
     * until prepare() reaches READY again.
     */
    public boolean isLocationTrackingAvailable(Context context) {
        boolean permissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            setState(State.REQUIRE_PERMISSION);
        } else {
            if (isGPSEnabled(context)) {
                return true;
            } else {
                setState(State.REQUIRE_SETTINGS);
            }
        }
        return false;
    }

    /**
     * Any mode other than LOCATION_MODE_OFF counts as enabled. For example,
     * LOCATION_MODE_BATTERY_SAVING returns true. If the setting is missing, the result is false.
     */
    public boolean isGPSEnabled(Context context) {
        boolean gpsStatus = false;
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            gpsStatus = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return gpsStatus;
    }

    /**
     * Relies on the status stored by onResult. The user's answer returns through onActivityResult
     * with REQUEST_CODE_SETTINGS.
     */
    public void requestSettings(Activity activity) {
        try {
            mSettingsStatus.startResolutionForResult(activity, REQUEST_CODE_SETTINGS);
        } catch (IntentSender.SendIntentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            setState(State.FAILED_SETTINGS);
            handleErrors(activity);
        }
    }

    /**
     * Both settings round trips are treated the same way. RESULT_OK, or a cancel while the
     * location mode is on, counts as READY. Anything else becomes DENIED_SETTINGS with a toast.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode) {
        if (requestCode == REQUEST_CODE_ENABLE_GPS || requestCode == REQUEST_CODE_SETTINGS) {
            if (resultCode == Activity.RESULT_OK || (resultCode == Activity.RESULT_CANCELED && isGPSEnabled(context))) {
                setState(State.READY);
            } else {
                setState(State.DENIED_SETTINGS);
                handleErrors(context);
            }
        }
    }

    /**
     * The request is stored even when the state is not READY, so a later settings check in
     * setupSettings uses it. After updates are requested, the last known location is pushed to the
     * listener at once, so it gets a position before the first update arrives.
     */
    public void startLocationTracking(LocationRequest locationRequest) {
        mLocationRequest = locationRequest;
        if (mState != State.READY) {
            logErrors("startLocationTracking");
            return;
        }
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Location location = getLastKnownLocation();
            if (location != null) {
                onLocationChanged(location);
            }
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void stopLocationTracking() {
        // Updates are removed whenever the client is connected, also after
        // isLocationTrackingAvailable has moved the state away from READY.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }

        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * Returns null in three cases: the state is not READY, the availability check reports no
     * location, or the permission was revoked and a SecurityException was recorded.
     */
    public Location getLastKnownLocation() {
        if (mState != State.READY) {
            logErrors("getLastKnownLocation");
            return null;
        }
        Location location = null;
        try {
            LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);
            if (locationAvailability != null && locationAvailability.isLocationAvailable()) {
                location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } else {
                Timber.i("location is not usable, even though it is available");
            }
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Each transition is logged and passed to the listener synchronously. One prepare() call can
     * therefore report several states in a row, for example INIT, LOADING_PERMISSIONS and
     * LOADING_API.
     */
    private void setState(State state) {
        mState = state;
        Timber.i("state %s", state.name());
        if (mListener != null) {
            mListener.onStateChanged(mState);
        }
    }

    public State getState() {
        return mState;
    }

    public boolean isSilent() {
        return mSilentMode;
    }

    /**
     * If the given context fails Helper.isValidContext, the client's context is used instead.
     * READY, INIT, the LOADING states and the REQUIRE states have no case and show nothing.
     */
    private void handleErrors(Context context) {
        if (!mErrorsEnabled || mSilentMode) {
            return;
        }
        if (!Helper.isValidContext(context)) {
            context = getContext();
        }
        if (context == null) {
            return;
        }
        switch (mState) {
            case DENIED_PERMISSION: {
                FeedbackUtil.showToast(context, R.string.location_manager_permission_error, true);
                break;
            }
            case DENIED_SETTINGS: {
                FeedbackUtil.showToast(context, R.string.location_manager_setting_incorrect, true);
                break;
            }
            case FAILED_SETTINGS: {
                FeedbackUtil.showToast(context, R.string.location_manager_setting_error, true);
                break;
            }
            case API_FAILURE: {
                FeedbackUtil.showToast(context, R.string.location_manager_failure, true);
                break;
            }
        }
    }

    /**
     * mState is null only before the first state is set, so nothing is logged then.
     */
    private void logErrors(String id) {
        if (mState == null) {
            return;
        }
        Timber.e("%s - location manager not setup correctly - reason: %s", id, mState.name());
    }

    public void setSmartLocationListener(SmartLocationListener smartLocationListener) {
        mListener = smartLocationListener;
    }

    /**
     * Returns null until setupAPI has created a client.
     */
    private Context getContext() {
        if (mGoogleApiClient != null) {
            return mGoogleApiClient.getContext();
        }
        return null;
    }

    public void setErrorHandling(boolean enabled) {
        mErrorsEnabled = enabled;
    }

    /**
     * Receives real fused updates as well as the last known location pushed by
     * startLocationTracking. The listener is notified before currentLocation is stored.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
        currentLocation = location;
    }

    /**
     * Reconnects unless a connection is already in progress. Going back to LOADING_API keeps
     * prepare() from restarting meanwhile, and the next onConnected reruns the settings check.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (mGoogleApiClient != null) {
            if (!mGoogleApiClient.isConnecting()) {
                setState(State.LOADING_API);
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * This callback has no context to hand, so null is passed and handleErrors falls back to the
     * client's context when Helper.isValidContext rejects it.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        setState(State.API_FAILURE);
        handleErrors(null);
    }
}
