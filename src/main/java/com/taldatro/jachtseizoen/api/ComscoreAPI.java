/*
 * Declares a single Retrofit GET call whose answer is read as ComscoreData.
 */
package com.taldatro.jachtseizoen.api;

import com.taldatro.jachtseizoen.api.model.ComscoreData;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ComscoreAPI {

    @GET("get_comscore.js?abstract_key=YOUR_ABSTRACT_KEY")
    Call<ComscoreData> data();

}
