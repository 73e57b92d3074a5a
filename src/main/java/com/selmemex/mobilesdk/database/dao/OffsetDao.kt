package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.OffsetPair

/**
 * Every call suspends, so it must be invoked from a coroutine or suspend function.
 */
internal interface OffsetDao {

    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(offset: List<OffsetPair>)

    suspend fun deleteAll()
}
