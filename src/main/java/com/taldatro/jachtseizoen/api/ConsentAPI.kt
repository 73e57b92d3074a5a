/*
 * Retrofit interface whose single GET targets the base URL itself.
 */
package com.taldatro.jachtseizoen.api

import com.taldatro.jachtseizoen.api.model.PolicyResponse

import retrofit2.Call
import retrofit2.http.GET

interface ConsentAPI {

    @GET(".")
    fun retrievePolicies() : Call<PolicyResponse>
}
