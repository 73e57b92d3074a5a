/*
 * Suspending contract to insert VendorFlexiblePurposeJoin rows, clear them, and list ids for one
 * owner; both lists are nullable.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.VendorFlexiblePurposeJoin

internal interface VendorFlexiblePurposeDao {

    suspend fun getIdsByOwner(ownerId: Int): MutableList<Int>?

    suspend fun insertAll(joins: MutableList<VendorFlexiblePurposeJoin>?)

    suspend fun deleteAll()
}
