package com.google.android.gms.common.api;

/** Stand-in for Google Play services' result callback (see {@link PendingResult}). */
public interface ResultCallback<R> {
    void onResult(R result);
}
