package com.selmemex.mobilesdk.model

/**
 * A row of the vendor lists. Equality matters: rows are removed from a list by value.
 */
data class VendorAdapterItem(
    val id: Int?,
    val name: String?,
    val type: Int?,
    val isCustom: Boolean?,
    val isTurned: Boolean?,
    val claimsConsent: Boolean?
)
