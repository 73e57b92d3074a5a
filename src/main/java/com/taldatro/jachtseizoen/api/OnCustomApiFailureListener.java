/*
 * Turns failed backend calls into an ApiErrorMessage with readable text and hands it to onFailure.
 * HTTP errors carry the status code. Transport errors carry the throwable, are logged to
 * Crashlytics, and get the no-internet message when the host cannot be resolved.
 */
package com.taldatro.jachtseizoen.api;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.api.setup.OnApiFailureListener;

import java.net.UnknownHostException;

import retrofit2.Response;

public abstract class OnCustomApiFailureListener<T> extends OnApiFailureListener<T> {

    public OnCustomApiFailureListener(Context context) {
        super(context);
    }

    @Override
    public void parseFailedResponse(Response<T> response) {
        ApiErrorMessage apiErrorMessage = new ApiErrorMessage();
        // The HTTP status, e.g. 500, is stored; unlike parseFailure, this path sets no title
        // fallback.
        apiErrorMessage.setResponseCode(response.code());

        if ((apiErrorMessage.getDescription() == null || apiErrorMessage.getDescription().isEmpty()) && this.context != null)
            apiErrorMessage.setDescription(this.context.getString(R.string.error_generic));

        this.onFailure(apiErrorMessage);
    }

    @Override
    public void parseFailure(String url, Throwable t) {
        ApiErrorMessage apiErrorMessage = new ApiErrorMessage();

        if (t != null) {
            apiErrorMessage.setThrowable(t);

            if(url != null) {
                // The query holds signatures and personal data, so only the path is logged
                int queryStart = url.indexOf('?');
                // For example "a/b?x=1" is logged as "a/b".
                String loggedUrl = queryStart >= 0 ? url.substring(0, queryStart) : url;
                FirebaseCrashlytics.getInstance().log("failed call url: " + loggedUrl);
            }
            FirebaseCrashlytics.getInstance().recordException(t);

            if (this.context != null && t instanceof UnknownHostException) {
                // The host could not be reached, so show the no internet message
                apiErrorMessage.setDescription(this.context.getString(R.string.error_no_internet));
            }
        }

        // Generic text covers every error except an unresolved host; with no context the
        // description stays unset and the fixed fallback below applies.
        if ((apiErrorMessage.getDescription() == null || apiErrorMessage.getDescription().isEmpty()) && this.context != null)
            apiErrorMessage.setDescription(this.context.getString(R.string.error_generic));

        // With no title set, the title falls back to fixed English text.
        if(apiErrorMessage.getTitle() == null)
            apiErrorMessage.setTitle("An error occurred");

        if(apiErrorMessage.getDescription() == null)
            apiErrorMessage.setDescription("unknown");

        this.onFailure(apiErrorMessage);
    }
}
