// Stand-in for Google Play services location (a device service): hands on to Android's
// LocationManager; see LocationServices.java.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' fused location provider (see {@link LocationServices}): hands
 * each request on to Android's own location service, whose locations reach the listener on the
 * main thread.
 */
public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener forward = listeners.computeIfAbsent(listener, l -> l::onLocationChanged);
        LocationServices.manager(client).requestLocationUpdates(request.provider(), request.interval, 0f, forward,
                Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            LocationServices.manager(client).removeUpdates(forward);
        }
    }

    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        return new LocationAvailability(getLastLocation(client) != null);
    }

    /** The newest last known location of the enabled providers. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = LocationServices.manager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
