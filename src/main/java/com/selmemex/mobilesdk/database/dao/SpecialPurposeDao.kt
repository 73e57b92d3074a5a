/*
 * Suspending contract to insert a list of SpecialPurpose, clear them, and read them back; reads
 * may be null.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.model.SpecialPurpose

internal interface SpecialPurposeDao {

    suspend fun insertAll(specialPurposes: List<SpecialPurpose>)

    suspend fun deleteAll()

    suspend fun getAll(): MutableList<SpecialPurpose>?
}
