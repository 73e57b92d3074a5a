package com.selmemex.mobilesdk.tcstring.core

import com.selmemex.mobilesdk.util.Instant

interface TcString {

    fun toByteArray(): ByteArray

    fun getPublisherConsents(): Set<Int>

    fun getPublisherLegitimateInterests(): Set<Int>

    fun getVendorLegitimateInterests(): Set<Int>

    fun getSpecialFeatureOptIns(): Set<Int>

    fun getCmpId(): Int

    fun getPublisherCountryCode(): String

    fun getCreated(): Instant

    fun getPublisherPurposeIds(): Set<Int>

    fun getPolicyVersion(): Int

    fun getConsentScreen(): Int

    fun getVersionSegment(): Int

    fun isUseNonStandardStacks(): Boolean

    fun isPurposeOneTreatment(): Boolean

    /**
     * Both the set and its entries are nullable, so callers must null-check each entry, for
     * example with PublisherRestrictionEntry.isValid().
     */
    fun getPublisherRestrictions(): Set<PublisherRestrictionEntry?>?

    fun getLastUpdated(): Instant

    fun getConsentLanguage(): String

    fun isServiceSpecific(): Boolean

    fun getVendorListVersion(): Int
}
