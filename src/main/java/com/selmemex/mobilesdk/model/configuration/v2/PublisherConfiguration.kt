package com.selmemex.mobilesdk.model.configuration.v2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The publisher's own purposes and features, used only when enabled is true.
 */
data class PublisherConfiguration(
    @Expose @SerializedName("enabled") val enabled: Boolean?,
    @Expose @SerializedName("purposes") val purposes: List<Int>?,
    @Expose @SerializedName("legIntPurposes") val legIntPurposes: List<Int>?,
    @Expose @SerializedName("specialPurposes") val specialPurposes: List<Int>?,
    @Expose @SerializedName("features") val features: List<Int>?,
    @Expose @SerializedName("name") val name: String?
)
