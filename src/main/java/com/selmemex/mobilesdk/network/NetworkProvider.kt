package com.selmemex.mobilesdk.network

import com.selmemex.mobilesdk.model.VendorList

/**
 * Where the vendor list comes from over the network.
 */
interface NetworkProvider {
    /**
     * The vendor list, already parsed, or null when it cannot be had.
     */
    suspend fun fetchVendorList(): VendorList?
}
