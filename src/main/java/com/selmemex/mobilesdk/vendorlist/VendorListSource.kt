/*
 * Downloads the vendor list through the API client and parses it. Returns null on an unsuccessful
 * response or a missing body. On any exception it also returns null and logs a warning.
 */
package com.selmemex.mobilesdk.vendorlist

import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.network.NetworkProvider
import com.selmemex.mobilesdk.util.logW

/**
 * Fetches vendor-list.json from the lists server.
 */
internal class VendorListSource(private val apiClient: ApiClient) : NetworkProvider {
    override suspend fun fetchVendorList(): VendorList? = try {
        val response = apiClient.getVendorsService().getVendorList()
        response.body()?.takeIf { response.isSuccessful }?.apply { parseVendorList() }
    } catch (e: Exception) {
        logW(this, "Fetching vendor list failed. $e")
        null
    }
}
