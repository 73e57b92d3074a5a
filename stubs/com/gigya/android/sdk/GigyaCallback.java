// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK, a sign-in service that cannot be had
// here; see Gigya.java.
package com.gigya.android.sdk;

import com.gigya.android.sdk.network.GigyaError;

/**
 * Stand-in for the Gigya (SAP Customer Data Cloud) SDK's callback, a sign-in service that cannot be
 * had here: answers one call with a result or an error.
 */
public abstract class GigyaCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(GigyaError error);
}
