package com.selmemex.mobilesdk.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A vendor of the global vendor list. Only id, name and policyUrl are columns of the vendors
 * table; the id lists are kept in the vendor join tables.
 */
data class Vendor(
    @Expose @SerializedName("id")
    var id: Int = 0,
    @Expose @SerializedName("name")
    var name: String? = "",
    @Expose @SerializedName("policyUrl")
    var policyUrl: String? = "",
    @Expose @SerializedName("purposes")
    var purposes: List<Int>? = emptyList(),
    @Expose @SerializedName("legIntPurposes")
    var legIntPurposes: List<Int>? = emptyList(),
    @Expose @SerializedName("flexiblePurposes")
    var flexiblePurposes: List<Int>? = emptyList(),
    @Expose @SerializedName("specialPurposes")
    var specialPurposes: List<Int>? = emptyList(),
    @Expose @SerializedName("features")
    var features: List<Int>? = emptyList(),
    @Expose @SerializedName("specialFeatures")
    var specialFeatures: List<Int>? = emptyList()
) {
    /**
     * Vendors of the Google ATP list are kept with ids above 20000.
     */
    val isFromATPList: Boolean
        get() = id > 20000
}
