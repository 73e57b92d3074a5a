package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.StepPair

/**
 * All functions suspend, so they must be called from a coroutine scope.
 */
internal interface StepDao {

    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(step: List<StepPair>)

    suspend fun deleteAll()
}
