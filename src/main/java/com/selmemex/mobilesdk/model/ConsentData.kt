package com.selmemex.mobilesdk.model

import com.selmemex.mobilesdk.tcstring.publishertc.PublisherConsent

/**
 * The user's choices, by id: given to the SDK to be written, or read back from the consent
 * string. Null means no choice given; giving null ConsentData accepts all.
 */
data class ConsentData(
    val purposesAllowed: MutableCollection<Int>? = null,
    val vendorsAllowed: MutableCollection<Int>? = null,
    val legIntPurposesAllowed: MutableCollection<Int>? = null,
    val legIntVendorsAllowed: MutableCollection<Int>? = null,
    val specialFeaturesAllowed: MutableCollection<Int>? = null,
    val publisherConsent: PublisherConsent? = null
)
