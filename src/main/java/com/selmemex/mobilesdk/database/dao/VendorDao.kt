/*
 * Suspending contract to insert and clear Vendor rows, and read either their Int ids or full
 * records.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.model.Vendor

internal interface VendorDao {

    suspend fun insertAll(vendors: List<Vendor>)

    suspend fun deleteAll()

    suspend fun getIds(): MutableList<Int>?

    suspend fun getAll(): MutableList<Vendor>?
}
