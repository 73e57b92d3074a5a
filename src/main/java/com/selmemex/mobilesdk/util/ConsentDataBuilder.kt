/*
 * Builds the consent a user has given from decoded TC string segments. The primary segments are
 * used when present, and the secondary ones otherwise. buildVendorConsents reuses buildConsentData
 * and checks each vendor's id against the resulting allowed-vendor set.
 */
package com.selmemex.mobilesdk.util

import com.selmemex.mobilesdk.consentstring.ConsentSegments
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.VendorConsent
import com.selmemex.mobilesdk.model.VendorData
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.tcstring.publishertc.PublisherConsent

/**
 * Reads the consent given back from the primary holder's segments, else the secondary's.
 */
object ConsentDataBuilder {
    fun buildConsentData(primarySegments: ConsentSegments?, secondarySegments: ConsentSegments?, configuration: Configuration?): ConsentData {
        // The secondary segments are read only when the primary ones are null. With neither, the
        // result is a ConsentData built with its defaults.
        val segments = primarySegments ?: secondarySegments ?: return ConsentData()
        val core = segments.coreSegment
        return ConsentData(
            purposesAllowed = core.getPurposesConsent().toMutableSet(),
            vendorsAllowed = core.getVendorConsents().toMutableSet(),
            legIntPurposesAllowed = core.getPurposesLITransparency().toMutableSet(),
            legIntVendorsAllowed = core.getVendorLegitimateInterests().toMutableSet(),
            specialFeaturesAllowed = core.getSpecialFeatureOptIns().toMutableSet(),
            publisherConsent = segments.publisherTC?.let { PublisherConsent(it.getConsentPurposes(), null) }
        )
    }

    fun buildVendorConsents(
        vendors: List<VendorData>,
        primarySegments: ConsentSegments?,
        secondarySegments: ConsentSegments?,
        configuration: Configuration?,
        vendorList: VendorList?
    ): List<VendorConsent>? {
        // orEmpty treats a null allowed set as no vendor allowed, so every vendor then maps to
        // false.
        val vendorsAllowed = buildConsentData(primarySegments, secondarySegments, configuration).vendorsAllowed.orEmpty()
        // Gives one VendorConsent per input vendor, in input order. For example, vendors 3 and 7
        // with only 7 allowed give (3, false) and (7, true).
        return vendors.map { VendorConsent(it.id, it.id in vendorsAllowed) }
    }
}
