/*
 * Suspending contract to insert a list of Feature, clear them, and read them back.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.model.Feature

internal interface FeatureDao {

    suspend fun insertAll(features: List<Feature>)

    suspend fun deleteAll()

    suspend fun getAll(): MutableList<Feature>?
}
