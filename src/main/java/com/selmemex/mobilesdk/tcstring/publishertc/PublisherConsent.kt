package com.selmemex.mobilesdk.tcstring.publishertc

/**
 * The user's choices for the publisher's own purposes and vendors.
 */
data class PublisherConsent(
    val publisherPurposes: Set<Int>?,
    val publisherVendors: Set<Int>?
)
