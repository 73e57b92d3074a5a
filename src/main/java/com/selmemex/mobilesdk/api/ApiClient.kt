/*
 * Builds one Retrofit instance for the given base URL and creates five service proxies from it,
 * which callers reach through the getters. All of them share one OkHttp client with 10-second
 * connect, read and write timeouts, and all parse JSON bodies with Gson.
 */
package com.selmemex.mobilesdk.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class ApiClient(baseUrl: String) {

    private val vendorsService: VendorsService
    private val logsService: LogsService
    private val configurationService: ConfigurationService
    private val geolocationService: GeolocationService
    private val languageService: LanguageService

    init {
        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()

        // Retrofit rejects a base URL whose path does not end in a slash, so construction throws
        // on such input; the service paths resolve against this URL.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        vendorsService = retrofit.create(VendorsService::class.java)
        logsService = retrofit.create(LogsService::class.java)
        configurationService = retrofit.create(ConfigurationService::class.java)
        geolocationService = retrofit.create(GeolocationService::class.java)
        languageService = retrofit.create(LanguageService::class.java)
    }

    /**
     * Each getter returns the same proxy built in init, so every caller shares it.
     */
    fun getVendorsService() = vendorsService
    fun getLogsService() = logsService
    fun getConfigurationService() = configurationService
    fun getGeolocationService() = geolocationService
    fun getLanguageService() = languageService
}
