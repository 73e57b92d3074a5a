package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.database.StackPurposeJoin

internal interface StackPurposeDao {

    /**
     * This returns a non-null list, unlike the nullable lists returned by the VendorFeature,
     * VendorFlexiblePurpose and VendorLegIntPurpose DAOs.
     */
    suspend fun getIdsByOwner(ownerId: Int): List<Int>

    suspend fun insertAll(joins: List<StackPurposeJoin>)

    suspend fun deleteAll()
}
