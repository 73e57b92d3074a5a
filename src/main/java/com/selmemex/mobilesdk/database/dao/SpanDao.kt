package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.SpanPair

/**
 * All members suspend, so they cannot be called from plain non-coroutine code.
 */
internal interface SpanDao {

    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(span: List<SpanPair>)

    suspend fun deleteAll()
}
