package com.selmemex.mobilesdk.geo

import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.model.Geolocation
import com.selmemex.mobilesdk.util.logW

/**
 * Asks the location server for the user's country.
 */
internal class GeolocationClient(private val apiClient: ApiClient) {
    /**
     * The country and region, or null when the location cannot be had.
     */
    suspend fun fetchGeolocation(): Geolocation? = try {
        val response = apiClient.getGeolocationService().getGeolocation()
        response.body()?.takeIf { response.isSuccessful }
    } catch (e: Exception) {
        logW(this, "Fetching geolocation failed. $e")
        null
    }
}
