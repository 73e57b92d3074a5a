/*
 * Declares a call whose leading slash makes it request the root path of the base URL's host.
 */
package com.selmemex.mobilesdk.api

import com.selmemex.mobilesdk.model.Geolocation
import retrofit2.Response
import retrofit2.http.GET

internal interface GeolocationService {

    @GET("/")
    suspend fun getGeolocation(): Response<Geolocation>
}
