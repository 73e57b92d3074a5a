package com.selmemex.mobilesdk.database

import com.selmemex.mobilesdk.model.VendorList

/**
 * Keeps the last vendor list, so that it serves when the network fetch fails.
 */
interface VendorListDatabase {
    /**
     * The kept list, with its vendors' and stacks' ids, or null when none is kept.
     */
    suspend fun getVendorList(): VendorList?

    /**
     * True when a list is kept here, so that it serves instead of the bundled offline file.
     */
    suspend fun hasOfflineVendorList(): Boolean

    /**
     * Replaces the kept list with this one.
     */
    suspend fun saveVendorList(vendorList: VendorList)
}
