/*
 * Suspending contract to insert one VendorList, clear them all, and read them back.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.model.VendorList

internal interface VendorListDao {

    suspend fun insertVendorList(vendorList: VendorList)

    suspend fun deleteAll()

    suspend fun getAll(): MutableList<VendorList>?
}
