// Stand-in for Google Play services location (a device service): hands on to Android's
// LocationManager; see LocationServices.java.
package com.google.android.gms.location;

import android.location.LocationManager;

/**
 * Stand-in for Google Play services' location request (see {@link LocationServices}): high accuracy
 * asks Android's GPS provider, any other priority its network provider.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102; // balanced power accuracy, the default
    long interval = 3600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    /** Android's location service has no fastest interval: updates come at the interval. */
    public void setFastestInterval(long millis) {
    }

    String provider() {
        return priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
