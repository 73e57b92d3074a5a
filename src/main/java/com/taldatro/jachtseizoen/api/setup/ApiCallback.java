/*
 * Adapts a Retrofit callback to two listener objects. A successful HTTP response hands its body to
 * the success listener. A null or unsuccessful response, or a transport failure, goes to the
 * failure listener, which also gets the request URL when one can be read.
 */
package com.taldatro.jachtseizoen.api.setup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallback<T> implements Callback<T> {

    protected OnApiSuccessListener<T> onSuccesListener;
    protected OnApiFailureListener<T> onFailureListener;

    public ApiCallback(OnApiSuccessListener<T> onSuccesListener, OnApiFailureListener onFailureListener) {
        this.onSuccesListener = onSuccesListener;
        this.onFailureListener = onFailureListener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A status outside the 2xx range counts as a failure here, even though Retrofit delivered
        // it through onResponse.
        if(response == null || !response.isSuccessful()){
            if(onFailureListener != null){
                onFailureListener.parseFailedResponse(response);
            }
        }else{
            if(onSuccesListener != null){
                onSuccesListener.onSuccess(response.body());
            }else{
                if(onFailureListener != null){
                    onFailureListener.parseFailedResponse(response);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if(onFailureListener != null) {
            String url = null;
            // Each link in the chain is checked, so the URL stays null instead of throwing when
            // the call, its request or its URL is absent.
            if(call != null && call.request() != null && call.request().url() != null){
                url = call.request().url().toString();
            }
            onFailureListener.parseFailure(url, t);
        }
    }
}
