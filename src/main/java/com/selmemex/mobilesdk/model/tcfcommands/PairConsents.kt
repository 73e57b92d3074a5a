package com.selmemex.mobilesdk.model.tcfcommands

/**
 * Consents and legitimate interests, each a map from an id (purpose or vendor) to its answer.
 */
data class PairConsents(
    val consents: Map<String, Boolean>,
    val legitimateInterests: Map<String, Boolean>
)
