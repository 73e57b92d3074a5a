package com.selmemex.mobilesdk.model.tcfcommands

/**
 * The vendors of the TC string's allowed-vendors and disclosed-vendors segments, by vendor id.
 */
data class OutOfBand(
    val allowedVendors: Map<String, Boolean>,
    val disclosedVendors: Map<String, Boolean>
)
