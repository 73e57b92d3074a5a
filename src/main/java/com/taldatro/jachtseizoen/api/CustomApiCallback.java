/*
 * Turns a Retrofit answer into calls on the success or failure listener. A successful HTTP answer
 * goes to onSuccess unless its body is an ApiResponse whose success flag is false, which is sent
 * to the failure listener instead. A failed HTTP status goes to parseFailedResponse, and a
 * transport error to parseFailure.
 */
package com.taldatro.jachtseizoen.api;

import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.setup.OnApiFailureListener;
import com.taldatro.jachtseizoen.api.setup.OnApiSuccessListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomApiCallback<T> implements Callback<T> {

    protected OnApiFailureListener<T> onFailureListener;
    protected OnApiSuccessListener<T> onSuccesListener;

    public CustomApiCallback(OnApiSuccessListener<T> onSuccesListener, OnApiFailureListener onFailureListener) {
        this.onSuccesListener = onSuccesListener;
        this.onFailureListener = onFailureListener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response != null && response.isSuccessful() && this.onSuccesListener != null) {
            // Bodies of other types, or a null body, skip the success-flag check.
            if (response.body() != null && response.body() instanceof ApiResponse) {
                ApiResponse apiResponse = (ApiResponse) response.body();
                if (apiResponse != null && apiResponse.isSuccess())
                    this.onSuccesListener.onSuccess(response.body());
                    // error code "2" means the authentication expired; with no failure listener a
                    // refusal is ignored
                else if (this.onFailureListener != null && apiResponse != null && apiResponse.getCode() != null && apiResponse.getCode().equals("2"))
                    this.onFailureListener.onAuthenticationExpired();
                else if (this.onFailureListener != null)
                    this.onFailureListener.parseFailedResponse(response);

            }
            else {
                // The body passed here can be null, for example on an empty 204 answer.
                this.onSuccesListener.onSuccess(response.body());
            }
        } else if (this.onFailureListener != null) {
            this.onFailureListener.parseFailedResponse(response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (this.onFailureListener != null) {
            String callURL = null;
            // The URL stays null when the call has no request to read it from, so parseFailure
            // must accept a null URL.
            if (call != null && call.request() != null && call.request().url() != null)
                callURL = call.request().url().toString();
            this.onFailureListener.parseFailure(callURL, t);
        }
    }


}
