package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.CountPair

internal interface CountDao {

    /**
     * This may return null, so callers must check the result before iterating the ids.
     */
    suspend fun getIdsByOwner(ownerId: Int): MutableList<Int>?

    suspend fun insertAll(count: MutableList<CountPair>?)

    suspend fun deleteAll()
}
