package com.selmemex.mobilesdk.model

import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry

/**
 * The decoded core segment of a TC string, as sent in an audit log. Times are epoch milliseconds.
 */
data class CoreTCStringData(
    val version: Int,
    val created: Long,
    val lastUpdated: Long,
    val cmpId: Int,
    val consentScreen: Int,
    val consentLanguage: String,
    val vendorListVersion: Int,
    val policyVersion: Int,
    val isServiceSpecific: Boolean,
    val useNonStandardStacks: Boolean,
    val specialFeatureOptIns: Set<Int>,
    val purposesConsent: Set<Int>,
    val purposesLITransparency: Set<Int>,
    val purposeOneTreatment: Boolean,
    val publisherCC: String,
    val vendorConsents: Set<Int>,
    val vendorLegitimateInterests: Set<Int>,
    val publisherRestrictions: Set<PublisherRestrictionEntry?>?
)
