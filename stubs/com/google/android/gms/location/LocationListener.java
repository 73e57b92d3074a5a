// Stand-in for Google Play services location (a device service): hands on to Android's
// LocationManager; see LocationServices.java.
package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Google Play services' location listener (see {@link LocationServices}). */
public interface LocationListener {
    void onLocationChanged(Location location);
}
