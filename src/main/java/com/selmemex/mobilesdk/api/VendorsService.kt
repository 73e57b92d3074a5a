/*
 * Declares a Retrofit call that fetches the vendor list JSON relative to the base URL.
 */
package com.selmemex.mobilesdk.api

import com.selmemex.mobilesdk.model.VendorList
import retrofit2.Response
import retrofit2.http.GET

internal interface VendorsService {

    @GET("vendor-list.json")
    suspend fun getVendorList(): Response<VendorList>
}
