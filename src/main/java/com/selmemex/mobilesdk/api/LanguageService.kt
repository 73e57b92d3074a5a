/*
 * Declares a call that fetches a purposes JSON file named after the given language, parsed as a
 * VendorList.
 */
package com.selmemex.mobilesdk.api

import com.selmemex.mobilesdk.model.VendorList
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

internal interface LanguageService {

    @GET("purposes-{language}.json")
    suspend fun getPurposes(@Path("language") language: String): Response<VendorList>
}
