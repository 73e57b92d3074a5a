/*
 * Suspending contract to insert a list of Purpose, clear them, and read them back.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.model.Purpose

internal interface PurposeDao {

    suspend fun insertAll(purposes: List<Purpose>)

    suspend fun deleteAll()

    suspend fun getAll(): MutableList<Purpose>?
}
