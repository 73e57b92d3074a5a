/*
 * Immutable holder of publisher consent and legitimate-interest flags, custom-purpose consents and
 * nested integer restriction maps.
 */
package com.selmemex.mobilesdk.model.tcfcommands

data class Publisher(
    val consents: Map<String, Boolean>,
    val legitimateInterests: Map<String, Boolean>,
    val customPurpose: PairConsents?,
    val restrictions: Map<String, Map<String, Int>>
)
