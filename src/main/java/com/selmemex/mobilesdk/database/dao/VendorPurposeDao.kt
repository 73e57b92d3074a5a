/*
 * Suspending contract to insert VendorPurposeJoin rows, clear them, and list the Int ids for one
 * owner id.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.VendorPurposeJoin

internal interface VendorPurposeDao {

    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(joins: List<VendorPurposeJoin>)

    suspend fun deleteAll()
}
