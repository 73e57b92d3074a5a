package com.google.android.gms.location;

import android.location.LocationManager;

/**
 * Stand-in for Google Play services' location request (see {@link LocationServices}): high accuracy
 * asks Android's GPS provider, any other priority its network provider.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    long interval = 3600000;
    long fastestInterval = 600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    String provider() {
        return priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
