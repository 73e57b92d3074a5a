/*
 * Suspending contract to insert VendorSpecialFeatureJoin rows, clear them, and list the Int ids
 * for one owner.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.VendorSpecialFeatureJoin

internal interface VendorSpecialFeatureDao {

    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(joins: List<VendorSpecialFeatureJoin>)

    suspend fun deleteAll()
}
