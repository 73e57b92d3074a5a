package com.selmemex.mobilesdk.model.tcfcommands

/**
 * The answer to ping, with the TCF's field names: cmpStatus is stub, loading, loaded or error,
 * displayStatus visible, hidden or disabled (null until the SDK decided on its screens).
 */
data class PingReturn(
    val gdprApplies: Boolean?,
    val cmpLoaded: Boolean,
    val cmpStatus: String,
    val displayStatus: String?,
    val apiVersion: String,
    val cmpVersion: Int?,
    val cmpId: Int?,
    val tcfPolicyVersion: Int?
)
