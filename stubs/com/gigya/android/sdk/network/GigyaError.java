// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK, a sign-in service that cannot be had
// here; see Gigya.java.
package com.gigya.android.sdk.network;

/**
 * Stand-in for the Gigya SDK's error (see {@link com.gigya.android.sdk.Gigya}): a code and a message.
 */
public class GigyaError {

    private final int errorCode;
    private final String localizedMessage;

    public GigyaError(int errorCode, String localizedMessage) {
        this.errorCode = errorCode;
        this.localizedMessage = localizedMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + localizedMessage;
    }
}
