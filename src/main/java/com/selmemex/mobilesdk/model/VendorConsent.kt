package com.selmemex.mobilesdk.model

/**
 * Whether the user gave the vendor consent.
 */
data class VendorConsent(
    val id: Int,
    val consentGiven: Boolean
)
