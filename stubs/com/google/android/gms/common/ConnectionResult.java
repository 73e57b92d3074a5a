// Stand-in for Google Play services (a device service), for location: hands on to Android's
// LocationManager; see location/LocationServices.java.
package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result (see
 * {@link com.google.android.gms.common.api.GoogleApiClient}): why a connection failed.
 */
public final class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
