package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.VendorFeatureJoin

internal interface VendorFeatureDao {

    /**
     * The result is nullable, unlike the plain List returned by the VendorPurpose,
     * VendorSpecialFeature and VendorSpecialPurpose DAOs.
     */
    suspend fun getIdsByOwner(ownerId: Int): MutableList<Int>?

    suspend fun insertAll(joins: MutableList<VendorFeatureJoin>?)

    suspend fun deleteAll()
}
