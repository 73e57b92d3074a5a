/*
 * Reads the core segment of a consent string straight from a BitReader at fixed bit positions, so
 * every field before bit 230 is a single read. Everything after the vendor consents section sits
 * at a variable position: vendorConsentsEnd measures that section, the legitimate interests
 * offsets build on it, and publisherRestrictionsOffset builds on those in turn. None of these
 * offsets is cached, so each getter, and each call to getPublisherRestrictions, walks the earlier
 * sections again on every access.
 */
package com.selmemex.mobilesdk.tcstring.core

import com.selmemex.mobilesdk.consentstring.BitReader
import com.selmemex.mobilesdk.util.Instant
import com.selmemex.mobilesdk.util.VendorRanges

internal class CoreSegmentDecoder(private val bits: BitReader) : TcString {
    /**
     * The 16-bit vendor legitimate interests count sits right after the vendor consents section,
     * followed by one range flag. The legitimate interests therefore start 17 bits past that
     * section's end.
     */
    private val vendorLegitimateInterestsCountOffset: Int
        get() {
            val vendorRangesStart = vendorConsentsEnd
            return vendorRangesStart + 16
        }

    private val vendorLegitimateInterestsOffset: Int
        get() {
            val countOffset = vendorLegitimateInterestsCountOffset
            return countOffset + 1
        }

    // The vendor consents section starts at bit 230 and is either range encoded or a plain bit field
    private val vendorConsentsEnd: Int
        get() {
            // The range-encoded form is measured entry by entry as stored. The bit field form uses
            // one bit per vendor, so its length equals the count.
            val vendorConsentsBitLength = if (isVendorConsentsRangeEncoded) {
                VendorRanges.rangeSectionLength(230, bits)
            } else {
                vendorConsentsCount
            }
            // Example: a bit field with a count of 5 ends at bit 235.
            return 230 + vendorConsentsBitLength
        }

    val vendorLegitimateInterestsCount: Int
        get() = bits.readInt(vendorConsentsEnd, 16)

    /**
     * Stored at bits 213 to 228, just ahead of the range flag at 229. In bit field form it is also
     * the number of bits the field takes.
     */
    val vendorConsentsCount: Int
        get() = bits.readInt(213, 16)

    val isVendorLegitimateInterestsRangeEncoded: Boolean
        get() = bits.getBit(vendorLegitimateInterestsCountOffset)

    val isVendorConsentsRangeEncoded: Boolean
        get() = bits.getBit(229)

    private val publisherRestrictionsOffset: Int
        get() {
            // As with vendor consents, a bit field spans one bit per counted vendor, so the
            // publisher restrictions begin directly after it.
            val vendorLegitimateInterestsBitLength = if (isVendorLegitimateInterestsRangeEncoded) {
                VendorRanges.rangeSectionLength(vendorLegitimateInterestsOffset, bits)
            } else {
                vendorLegitimateInterestsCount
            }
            return vendorLegitimateInterestsOffset + vendorLegitimateInterestsBitLength
        }

    override fun toByteArray(): ByteArray = bits.toByteArray()

    /**
     * Bits 152 to 175 map to purposes 1 to 24, so bit 152 yields purpose 1 and bit 175 yields 24.
     * Unset bits add nothing.
     */
    override fun getPurposesConsent(): MutableSet<Int> {
        return hashSetOf<Int>().apply {
            for (i in 152 until 176) {
                if (bits.getBit(i)) {
                    add(i - 152 + 1)
                }
            }
        }
    }

    override fun getPurposesLITransparency(): MutableSet<Int> {
        return hashSetOf<Int>().apply {
            for (i in 176 until 200) {
                if (bits.getBit(i)) {
                    add(i - 176 + 1)
                }
            }
        }
    }

    /**
     * In bit field form the bit at 230 + n - 1 marks vendor n, so with a count of 3, bits 230, 231
     * and 232 give vendors 1, 2 and 3. A count of zero returns an empty set.
     */
    override fun getVendorConsents(): Set<Int> {
        return if (isVendorConsentsRangeEncoded) {
            VendorRanges.decodeVendorIds(230, bits)
        } else {
            val count = vendorConsentsCount
            val start = 230
            hashSetOf<Int>().apply {
                for (i in start until start + count) {
                    if (bits.getBit(i)) {
                        add(i - start + 1)
                    }
                }
            }
        }
    }

    /**
     * The twelve flags at bits 140 to 151 become ids 1 to 12.
     */
    override fun getSpecialFeatureOptIns(): MutableSet<Int> {
        return hashSetOf<Int>().apply {
            for (i in 140 until 152) {
                if (bits.getBit(i)) {
                    add(i - 140 + 1)
                }
            }
        }
    }

    override fun getCmpId(): Int = bits.readInt(78, 12)

    /**
     * The country code is upper-cased here, while getConsentLanguage lower-cases its result. Both
     * read 12 bits.
     */
    override fun getPublisherCountryCode(): String = bits.readSixBitString(201, 12).uppercase()

    override fun getCreated(): Instant = bits.readInstant(6, 36)

    /**
     * This decodes the same way as getVendorConsents, but the start comes from
     * vendorLegitimateInterestsOffset, which depends on how the consents section was encoded.
     */
    override fun getVendorLegitimateInterests(): Set<Int> {
        val start = vendorLegitimateInterestsOffset
        return if (isVendorLegitimateInterestsRangeEncoded) {
            VendorRanges.decodeVendorIds(start, bits)
        } else {
            val count = vendorLegitimateInterestsCount
            start.let { _start ->
                hashSetOf<Int>().apply {
                    for (i in _start until _start + count) {
                        if (bits.getBit(i)) {
                            add(i - _start + 1)
                        }
                    }
                }
            }
        }
    }

    override fun getPolicyVersion(): Int = bits.readInt(132, 6)

    override fun getConsentScreen(): Int = bits.readInt(102, 6)

    override fun getVersionSegment(): Int = bits.readInt(0, 6)

    override fun isUseNonStandardStacks(): Boolean = bits.getBit(139)

    override fun isPurposeOneTreatment(): Boolean = bits.getBit(200)

    /**
     * The section starts with a 12-bit restriction count. Each restriction then holds a 6-bit
     * purpose id, a 2-bit type, a 12-bit entry count and its entries, all read by advancing
     * rangeStart. Equal entries collapse into one in the returned HashSet.
     */
    override fun getPublisherRestrictions(): Set<PublisherRestrictionEntry?> {
        val publisherRestrictions = hashSetOf<PublisherRestrictionEntry>()
        val numRestrictionsOffset = publisherRestrictionsOffset
        val numRestrictions = bits.readInt(numRestrictionsOffset, 12)
        var rangeStart = numRestrictionsOffset + 12

        repeat(numRestrictions) {
            val purposeId = bits.readInt(rangeStart, 6)

            rangeStart += 6
            val restrictionType = bits.readInt(rangeStart, 2)

            rangeStart += 2
            val numEntries = bits.readInt(rangeStart, 12)
            // This set keeps insertion order, and ids repeated across entries are kept once.
            val restrictedVendorIds = linkedSetOf<Int>()

            rangeStart += 12

            // Each entry is a range flag and a vendor id, followed by an end vendor id only for ranges
            repeat(numEntries) {
                val isRangeEncoding = bits.getBit(rangeStart)
                val startOrOnlyVendorId = bits.readInt(rangeStart + 1, 16)

                if (isRangeEncoding) {
                    val endVendorId = bits.readInt(rangeStart + 1 + 16, 16)
                    // A range whose start exceeds its end adds no ids but still consumes its 33
                    // bits below. Example: a range from 3 to 5 adds 3, 4 and 5.
                    if (startOrOnlyVendorId <= endVendorId) {
                        for (i in startOrOnlyVendorId..endVendorId) {
                            restrictedVendorIds.add(i)
                        }
                    }
                } else {
                    restrictedVendorIds.add(startOrOnlyVendorId)
                }

                // A single id takes 17 bits and a range takes 33, so the cursor lands on the next
                // entry's flag.
                rangeStart += if (isRangeEncoding) 1 + 16 + 16 else 1 + 16
            }
            publisherRestrictions.add(PublisherRestrictionEntry(purposeId, restrictionType, restrictedVendorIds))
        }

        return publisherRestrictions
    }

    override fun getLastUpdated(): Instant = bits.readInstant(42, 36)

    override fun getConsentLanguage(): String = bits.readSixBitString(108, 12).lowercase()

    override fun getVendorListVersion(): Int = bits.readInt(120, 12)

    override fun isServiceSpecific(): Boolean = bits.getBit(138)

}
