/*
 * Suspending contract to insert VendorLegIntPurposeJoin rows, clear them, and list ids for one
 * owner; lists are nullable.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.VendorLegIntPurposeJoin

internal interface VendorLegIntPurposeDao {

    suspend fun getIdsByOwner(ownerId: Int): MutableList<Int>?

    suspend fun insertAll(joins: MutableList<VendorLegIntPurposeJoin>?)

    suspend fun deleteAll()
}
