// Stand-in for Google Play services location (a device service): hands on to Android's
// LocationManager; see LocationServices.java.
package com.google.android.gms.location;

/** Stand-in for Google Play services' location availability (see {@link LocationServices}). */
public final class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
