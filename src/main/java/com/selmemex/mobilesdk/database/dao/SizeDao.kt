package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.SizePair

internal interface SizeDao {

    /**
     * The result is nullable, unlike the plain List returned by the Bounds, Span and Step DAOs.
     */
    suspend fun getIdsByOwner(ownerId: Int): MutableList<Int>?

    suspend fun insertAll(size: MutableList<SizePair>?)

    suspend fun deleteAll()
}
