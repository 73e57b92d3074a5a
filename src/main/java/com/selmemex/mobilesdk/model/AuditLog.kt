package com.selmemex.mobilesdk.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The record posted to the audit-log stream: a fresh id around the logged consent.
 */
data class AuditLog(
    @Expose @SerializedName("id") val id: String,
    @Expose @SerializedName("data") val data: LogData
)
