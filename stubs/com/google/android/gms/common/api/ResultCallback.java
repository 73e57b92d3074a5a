// Stand-in for Google Play services (a device service), for location: hands on to Android's
// LocationManager; see location/LocationServices.java.
package com.google.android.gms.common.api;

/** Stand-in for Google Play services' result callback (see {@link PendingResult}). */
public interface ResultCallback<R> {
    void onResult(R result);
}
