// Stand-in for Google Play services (a device service), for location: hands on to Android's
// LocationManager; see location/LocationServices.java.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' pending result (see {@link GoogleApiClient}): a result handed
 * to its callback on the main thread.
 */
public final class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
