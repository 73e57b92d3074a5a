package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.IndexPair

internal interface IndexDao {

    /**
     * This returns a non-null list, unlike the nullable lists returned by the Size, Count and
     * Window DAOs.
     */
    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(index: List<IndexPair>)

    suspend fun deleteAll()
}
