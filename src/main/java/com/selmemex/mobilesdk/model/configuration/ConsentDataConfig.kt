/*
 * Holds two vendor lists, a publisher configuration and a flag about legitimate-interest handling,
 * all mapped by Gson. The Kotlin types are non-null, but Gson sets fields by reflection, so a
 * missing key can still leave one null.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.configuration.v2.PublisherConfiguration

data class ConsentDataConfig(
    @Expose @SerializedName("vendors") val vendors: List<Vendor>,
    @Expose @SerializedName("legIntVendors") val legIntVendors: List<Vendor>,
    @Expose @SerializedName("handleLegIntOnAcceptAndDenyAll") val handleLegIntOnAcceptAndDenyAll: Boolean,
    @Expose @SerializedName("publisher") val publisher: PublisherConfiguration
)
