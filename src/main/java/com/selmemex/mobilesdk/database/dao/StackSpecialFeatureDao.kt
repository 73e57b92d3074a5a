/*
 * Suspending contract to insert StackSpecialFeatureJoin rows, clear them, and list the Int ids
 * tied to one owner id.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.StackSpecialFeatureJoin

internal interface StackSpecialFeatureDao {

    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(joins: List<StackSpecialFeatureJoin>)

    suspend fun deleteAll()
}
