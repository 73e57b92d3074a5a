/*
 * Holds one publisher restriction, which Gson serializes with vendors under the key
 * restrictedVendors, and checks that all three fields are present and in range.
 */
package com.selmemex.mobilesdk.tcstring.core

import com.google.gson.annotations.SerializedName
import com.selmemex.mobilesdk.model.PubRestrictionType

public data class PublisherRestrictionEntry(
    val purposeId: Int?,
    val restrictionType: Int?,
    @SerializedName(value = "restrictedVendors") val vendors: Set<Int>?
) {
    fun isValid(): Boolean {
        val pId = purposeId ?: return false
        val rType = restrictionType ?: return false
        val vendors = vendors ?: return false
        // The type bounds are inclusive. An empty vendor set passes, since all is true when there
        // are no elements.
        return rType in PubRestrictionType.NOT_ALLOWED.value..PubRestrictionType.UNDEFINED.value && pId > 0 && vendors.all { it > 0 }
    }
}
