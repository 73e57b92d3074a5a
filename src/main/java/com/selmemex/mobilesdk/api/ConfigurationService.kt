/*
 * Declares a Retrofit call that fetches a fixed JSON configuration file relative to the base URL.
 */
package com.selmemex.mobilesdk.api

import com.selmemex.mobilesdk.model.configuration.Configuration
import retrofit2.Response
import retrofit2.http.GET

internal interface ConfigurationService {

    @GET("gdpr-mobile-selmemex.json")
    suspend fun getConfiguration(): Response<Configuration>
}
