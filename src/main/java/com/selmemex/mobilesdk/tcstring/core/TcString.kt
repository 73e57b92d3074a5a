/*
 * Declares the read-only view of a decoded consent string's core fields, which CoreSegmentDecoder
 * implements by reading bits at set offsets.
 */
package com.selmemex.mobilesdk.tcstring.core

import com.selmemex.mobilesdk.util.Instant

interface TcString {

    fun toByteArray(): ByteArray

    fun getPurposesConsent(): Set<Int>

    fun getPurposesLITransparency(): Set<Int>

    fun getVendorConsents(): Set<Int>

    fun getSpecialFeatureOptIns(): Set<Int>

    fun getCmpId(): Int

    fun getPublisherCountryCode(): String

    fun getCreated(): Instant

    fun getVendorLegitimateInterests(): Set<Int>

    fun getPolicyVersion(): Int

    fun getConsentScreen(): Int

    fun getVersionSegment(): Int

    fun isUseNonStandardStacks(): Boolean

    fun isPurposeOneTreatment(): Boolean

    /**
     * The elements may be null here, and so may the set itself. CoreSegmentDecoder narrows the set
     * to non-null.
     */
    fun getPublisherRestrictions(): Set<PublisherRestrictionEntry?>?

    fun getLastUpdated(): Instant

    fun getConsentLanguage(): String

    fun isServiceSpecific(): Boolean

    fun getVendorListVersion(): Int
}
