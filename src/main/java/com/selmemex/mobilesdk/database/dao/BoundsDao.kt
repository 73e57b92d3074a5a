package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.BoundsPair

/**
 * Every member suspends, so calls must run inside a coroutine or another suspend function.
 */
internal interface BoundsDao {

    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(bounds: List<BoundsPair>)

    suspend fun deleteAll()
}
