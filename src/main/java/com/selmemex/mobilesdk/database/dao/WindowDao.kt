package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.WindowPair

internal interface WindowDao {

    /**
     * The list is nullable, so callers must handle null as well as an empty list.
     */
    suspend fun getIdsByOwner(ownerId: Int): MutableList<Int>?

    suspend fun insertAll(bounds: MutableList<WindowPair>?)

    suspend fun deleteAll()
}
