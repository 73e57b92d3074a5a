package com.selmemex.mobilesdk.model.configuration.v2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Seconds after which the notice shows again, by what happened last.
 */
data class Delay(
    @Expose @SerializedName("accept") val accept: Long?,
    @Expose @SerializedName("reject") val reject: Long?,
    @Expose @SerializedName("vendorChange") val vendorChange: Long?,
    @Expose @SerializedName("configChange") val configChange: Long?
)
