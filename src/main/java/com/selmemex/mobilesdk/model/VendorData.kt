package com.selmemex.mobilesdk.model

/**
 * A vendor whose consent the app asks for, by its vendor-list id.
 */
data class VendorData(
    val id: Int
)
