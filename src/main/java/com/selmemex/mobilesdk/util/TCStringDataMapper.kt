/*
 * Copies the fields of decoded TC string segments into a TCStringDataRequest for an audit log. The
 * core segment is always mapped. The out-of-band allowed and disclosed vendor segments and the
 * publisher TC segment become null parts of the request when they are absent.
 */
package com.selmemex.mobilesdk.util

import com.selmemex.mobilesdk.consentstring.ConsentSegments
import com.selmemex.mobilesdk.model.CoreTCStringData
import com.selmemex.mobilesdk.model.OOBTCStringData
import com.selmemex.mobilesdk.model.PublisherTCStringData
import com.selmemex.mobilesdk.model.TCStringDataRequest

/**
 * Turns decoded TC string segments into the consent data of an audit log.
 */
object TCStringDataMapper {
    /**
     * Only reads from the segments. The core segment is read without a null check, so it must be
     * present.
     */
    fun toRequest(segments: ConsentSegments): TCStringDataRequest {
        val core = segments.coreSegment
        // The created and last-updated times are turned into epoch milliseconds through
        // toEpochMilli; for example, one second after the epoch becomes 1000.
        return TCStringDataRequest(
            core = CoreTCStringData(
                version = core.getVersionSegment(),
                created = core.getCreated().toEpochMilli(),
                lastUpdated = core.getLastUpdated().toEpochMilli(),
                cmpId = core.getCmpId(),
                consentScreen = core.getConsentScreen(),
                consentLanguage = core.getConsentLanguage(),
                vendorListVersion = core.getVendorListVersion(),
                policyVersion = core.getPolicyVersion(),
                isServiceSpecific = core.isServiceSpecific(),
                useNonStandardStacks = core.isUseNonStandardStacks(),
                specialFeatureOptIns = core.getSpecialFeatureOptIns(),
                purposesConsent = core.getPurposesConsent(),
                purposesLITransparency = core.getPurposesLITransparency(),
                purposeOneTreatment = core.isPurposeOneTreatment(),
                publisherCC = core.getPublisherCountryCode(),
                vendorConsents = core.getVendorConsents(),
                vendorLegitimateInterests = core.getVendorLegitimateInterests(),
                publisherRestrictions = core.getPublisherRestrictions()
            ),
            oobAllowed = segments.allowedVendors?.let { OOBTCStringData(it.getVendorIds()) },
            oobDisclosed = segments.disclosedVendors?.let { OOBTCStringData(it.getVendorIds()) },
            publisherTCData = segments.publisherTC?.let {
                // The four publisher purpose sets are passed by position: consent, legitimate
                // interest, custom consent, then custom legitimate interest. Their order must
                // match PublisherTCStringData's parameters, or the sets land in the wrong fields.
                PublisherTCStringData(
                    it.getConsentPurposes(),
                    it.getLegitimateInterestPurposes(),
                    it.getCustomConsentPurposes(),
                    it.getCustomLegitimateInterestPurposes()
                )
            }
        )
    }
}
