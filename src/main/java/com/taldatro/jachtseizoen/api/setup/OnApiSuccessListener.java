/*
 * Receives the parsed body of a successful API response from ApiCallback.
 */
package com.taldatro.jachtseizoen.api.setup;

public interface OnApiSuccessListener<T> {

    void onSuccess(T data);
}
