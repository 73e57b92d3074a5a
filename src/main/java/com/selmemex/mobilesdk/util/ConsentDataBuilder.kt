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
    fun buildConsentData(c1: ConsentSegments?, c2: ConsentSegments?, configuration: Configuration?): ConsentData {
        val segments = c1 ?: c2 ?: return ConsentData()
        // The core getters are named after other fields (see TCStringDataMapper).
        val core = segments.coreSegment
        return ConsentData(
            purposesAllowed = core.getPublisherConsents().toMutableSet(),
            vendorsAllowed = core.getVendorLegitimateInterests().toMutableSet(),
            legIntPurposesAllowed = core.getPublisherLegitimateInterests().toMutableSet(),
            legIntVendorsAllowed = core.getPublisherPurposeIds().toMutableSet(),
            specialFeaturesAllowed = core.getSpecialFeatureOptIns().toMutableSet(),
            publisherConsent = segments.publisherTC?.let { PublisherConsent(it.getConsentPurposes(), null) }
        )
    }

    fun buildVendorConsents(
        vendors: List<VendorData>,
        c1: ConsentSegments?,
        c2: ConsentSegments?,
        configuration: Configuration?,
        vendorList: VendorList?
    ): List<VendorConsent>? {
        val vendorsAllowed = buildConsentData(c1, c2, configuration).vendorsAllowed.orEmpty()
        return vendors.map { VendorConsent(it.id, it.id in vendorsAllowed) }
    }
}
