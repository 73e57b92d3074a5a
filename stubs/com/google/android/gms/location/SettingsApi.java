// Stand-in for Google Play services location (a device service): hands on to Android's
// LocationManager; see LocationServices.java.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' location settings check (see {@link LocationServices}): asks
 * Android's location service whether each request's provider is on; a provider that is off is
 * resolved in the system's location settings, one that the device lacks cannot be.
 */
public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = LocationServices.manager(client);
        int code = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest locationRequest : request.requests) {
            String provider = locationRequest.provider();
            if (manager == null || !manager.getAllProviders().contains(provider)) {
                code = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
                break;
            }
            if (!manager.isProviderEnabled(provider)) {
                code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        Intent resolution = code == LocationSettingsStatusCodes.RESOLUTION_REQUIRED
                ? new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) : null;
        return new PendingResult<>(new LocationSettingsResult(new Status(code, resolution)));
    }
}
