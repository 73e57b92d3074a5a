/*
 * Suspending contract to insert VendorSpecialPurposeJoin rows, clear them, and list the Int ids
 * for one owner.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.VendorSpecialPurposeJoin

internal interface VendorSpecialPurposeDao {

    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(joins: List<VendorSpecialPurposeJoin>)

    suspend fun deleteAll()
}
