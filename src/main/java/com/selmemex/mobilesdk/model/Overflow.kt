package com.selmemex.mobilesdk.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This is the [Overflow] data model
 *
 * @param httpGetLimit The http GET limit within this config
 */
data class Overflow(
    @Expose
    @SerializedName("httpGetLimit")
    val httpGetLimit: Int?
)
