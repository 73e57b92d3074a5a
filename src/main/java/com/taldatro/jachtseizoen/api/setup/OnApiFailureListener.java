package com.taldatro.jachtseizoen.api.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.activities.startup.AgreementsActivity;
import com.taldatro.jachtseizoen.activities.startup.LoginActivity;
import com.taldatro.jachtseizoen.manager.ProfileManager;

import retrofit2.Response;

/**
 * Both parse methods wrap the outcome in an ApiErrorMessage and hand it to onFailure, so
 * subclasses handle HTTP errors and exceptions in one place.
 */
public abstract class OnApiFailureListener<T> {

    protected Context context;


    /**
     * Constructor with the context to use
     */
    public OnApiFailureListener(Context context){
        this.context = context;
    }

    /**
     * Getter of the Context var
     * @return context
     */
    public Context getContext() {
        return this.context;
    }

    public void parseFailedResponse(Response<T> response){
        ApiErrorMessage apiErrorMessage = new ApiErrorMessage();
        // Only the HTTP status code is kept; the error body is not read here.
        apiErrorMessage.setResponseCode(response.code());
        onFailure(apiErrorMessage);
    }

    public void parseFailure( String url, Throwable error){

        // The url argument is not stored in the message.
        ApiErrorMessage apiErrorMessage = new ApiErrorMessage();
        apiErrorMessage.setThrowable(error);
        onFailure(apiErrorMessage);

    }

    public abstract void onFailure(ApiErrorMessage apiErrorMessage);

    /**
     * Method to call when the authentication has expired.
     * Clears the login data and goes back to the login activity.
     */
    public void onAuthenticationExpired() {

        ProfileManager.getInstance().clearLoginData();
        // The agreement flag is cleared together with the login data.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().remove(AgreementsActivity.AGREEMENTS_AGREED).apply();
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // If LoginActivity is already in the task, the activities above it are closed and it is
        // brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Constants.INTENT_LOG_OUT, true);
        if (!(getContext() instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);

        // Only an Activity context can be finished; any other context starts the login screen in
        // a new task.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }

    }
}
