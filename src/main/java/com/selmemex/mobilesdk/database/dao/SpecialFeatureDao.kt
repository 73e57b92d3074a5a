/*
 * Suspending contract to insert a list of SpecialFeature, clear them, and read them back; reads
 * may be null.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.model.SpecialFeature

internal interface SpecialFeatureDao {

    suspend fun insertAll(specialFeatures: List<SpecialFeature>)

    suspend fun deleteAll()

    suspend fun getAll(): MutableList<SpecialFeature>?
}
