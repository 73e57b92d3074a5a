package com.selmemex.mobilesdk.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The record posted to the daily-active-users stream, at most once a day per device.
 */
data class DauLog(
    @Expose @SerializedName("auditId") val auditId: String,
    @Expose @SerializedName("appId") val appId: String?,
    @Expose @SerializedName("configVersion") val configVersion: Int?,
    @Expose @SerializedName("vendorListVersion") val vendorListVersion: Int?,
    @Expose @SerializedName("deviceType") val deviceType: String?,
    @Expose @SerializedName("osFamily") val osFamily: String,
    @Expose @SerializedName("libraryVersion") val libraryVersion: String,
    @Expose @SerializedName("timestamp") val timestamp: Long
)
