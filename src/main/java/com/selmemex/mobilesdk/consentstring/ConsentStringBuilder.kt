/*
 * Gathers consent fields through chained setters and packs them into fixed bit positions of
 * freshly sized byte buffers, one buffer per segment. Each setter stores its value and returns the
 * same builder. Before writing anything, build() checks that each required field has been set, and
 * throws MissingFieldException for the first one that is absent. The core segment is always built;
 * the disclosed-vendor, allowed-vendor and publisher TC segments are built only when their data
 * was given. Vendor sets go through VendorRanges and VendorBitsEncoder, which supply the buffer
 * lengths and decide whether a list is written as ranges or as a bit field.
 */
package com.selmemex.mobilesdk.consentstring

import com.selmemex.mobilesdk.consentstring.vendorsegment.VendorSegmentImpl
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import com.selmemex.mobilesdk.tcstring.core.CoreSegmentDecoder
import com.selmemex.mobilesdk.tcstring.publishertc.PublisherTCBits
import com.selmemex.mobilesdk.tcstring.publishertc.PublisherTCEntry
import com.selmemex.mobilesdk.util.Instant
import com.selmemex.mobilesdk.util.VendorBitsEncoder
import com.selmemex.mobilesdk.util.VendorRanges

/**
 * Collects the consent fields and encodes them bit by bit into the TC string segments.
 */
class ConsentStringBuilder {

    /**
     * The lateinit fields are checked with isInitialized in build(); for the nullable fields, null
     * means "not yet set".
     */
    private lateinit var consentRecordCreated: Instant
    private lateinit var consentRecordLastUpdated: Instant
    private var cmpId: Int? = null
    private var cmpVersion: Int? = null
    private var consentScreenId: Int? = null
    private lateinit var consentLanguage: String
    private var vendorListVersion: Int? = null
    private var tcfPolicyVersion: Int? = null
    private var isServiceSpecific: Boolean? = null
    private var useNonStandardStacks: Boolean? = null
    private var specialFeaturesOptIn: MutableSet<Int>? = null
    private var purposesConsent: MutableSet<Int>? = null
    private var purposesLITransparency: MutableSet<Int>? = null
    private var purposeOneTreatment: Boolean? = null
    /**
     * The setter accepts null, but build() rejects a null value, so a null country code blocks
     * building until a real one is set.
     */
    private var publisherCountryCode: String? = null
    private var vendorsBitField: Set<Int>? = null
    private var vendorLegIntsBitField: Set<Int>? = null
    private var pubRestrictions: Set<PublisherRestrictionEntry>? = null
    /**
     * Optional: while null, the matching segment is left out of the result.
     */
    private var disclosedVendors: Set<Int>? = null
    private var allowedVendors: Set<Int>? = null
    private var publisherTC: PublisherTCEntry? = null

    /**
     * Written into the first 6 bits of the core segment.
     */
    private val version = 2

    fun setConsentRecordCreated(consentRecordCreated: Instant): ConsentStringBuilder {
        this.consentRecordCreated = consentRecordCreated
        return this
    }

    fun setConsentRecordLastUpdated(consentRecordUpdated: Instant): ConsentStringBuilder {
        this.consentRecordLastUpdated = consentRecordUpdated
        return this
    }

    fun setConsentScreenId(consentScreenId: Int): ConsentStringBuilder {
        this.consentScreenId = consentScreenId
        return this
    }

    fun setTcfPolicyVersion(tcfPolicyVersion: Int): ConsentStringBuilder {
        this.tcfPolicyVersion = tcfPolicyVersion
        return this
    }

    fun setVendorListVersion(vendorListVersion: Int): ConsentStringBuilder {
        this.vendorListVersion = vendorListVersion
        return this
    }

    fun setVendorLegIntsBitField(vendorsLegIntBitField: Set<Int>): ConsentStringBuilder {
        this.vendorLegIntsBitField = vendorsLegIntBitField
        return this
    }

    fun setCmpId(cmpId: Int): ConsentStringBuilder {
        this.cmpId = cmpId
        return this
    }

    fun setCmpVersion(cmpVersion: Int): ConsentStringBuilder {
        this.cmpVersion = cmpVersion
        return this
    }

    fun setConsentLanguage(consentLanguage: String): ConsentStringBuilder {
        this.consentLanguage = consentLanguage
        return this
    }

    fun setUseNonStandardStacks(useNonStandardStacks: Boolean): ConsentStringBuilder {
        this.useNonStandardStacks = useNonStandardStacks
        return this
    }

    fun setSpecialFeaturesOptIn(specialFeaturesOptIn: Set<Int>): ConsentStringBuilder {
        // Copied with toMutableSet, so later changes to the caller's set don't reach the output;
        // the vendor sets below keep the caller's own reference instead.
        this.specialFeaturesOptIn = specialFeaturesOptIn.toMutableSet()
        return this
    }

    fun setVendorsBitField(vendorsBitField: Set<Int>): ConsentStringBuilder {
        this.vendorsBitField = vendorsBitField
        return this
    }

    fun setPurposesConsent(purposesConsent: Set<Int>): ConsentStringBuilder {
        this.purposesConsent = purposesConsent.toMutableSet()
        return this
    }

    fun setPurposesLITransparency(purposesLITransparency: Set<Int>): ConsentStringBuilder {
        this.purposesLITransparency = purposesLITransparency.toMutableSet()
        return this
    }

    fun setServiceSpecific(serviceSpecific: Boolean): ConsentStringBuilder {
        this.isServiceSpecific = serviceSpecific
        return this
    }

    fun setPurposeOneTreatment(purposeOneTreatment: Boolean): ConsentStringBuilder {
        this.purposeOneTreatment = purposeOneTreatment
        return this
    }

    fun setPubRestrictions(restrictions: Set<PublisherRestrictionEntry>): ConsentStringBuilder {
        this.pubRestrictions = restrictions
        return this
    }

    fun setPublisherCountryCode(publisherCountryCode: String?): ConsentStringBuilder {
        this.publisherCountryCode = publisherCountryCode
        return this
    }

    fun setDisclosedVendors(disclosedVendors: Set<Int>): ConsentStringBuilder {
        this.disclosedVendors = disclosedVendors
        return this
    }

    fun setAllowedVendors(allowedVendors: Set<Int>): ConsentStringBuilder {
        this.allowedVendors = allowedVendors
        return this
    }

    fun setPublisherTC(publisherTC: PublisherTCEntry): ConsentStringBuilder {
        this.publisherTC = publisherTC
        return this
    }

    /**
     * Builds the core segment and, where their data is set, the vendor and publisher TC segments.
     */
    fun build(): ConsentSegments {
        // Checks run in a fixed order and stop at the first gap, so the exception names only that
        // one field even if several are missing.
        if (!this::consentRecordCreated.isInitialized)
            throw MissingFieldException("ConsentRecordCreated is not initialized!")

        if (!this::consentRecordLastUpdated.isInitialized)
            throw MissingFieldException("ConsentRecordLastUpdated is not initialized!")

        if (!this::consentLanguage.isInitialized)
            throw MissingFieldException("ConsentLanguage is not initialized!")

        if (cmpId == null)
            throw MissingFieldException("cmpID is not initialized!")

        if (cmpVersion == null)
            throw MissingFieldException("cmpVersion is not initialized!")

        if (consentScreenId == null)
            throw MissingFieldException("consentScreenID is not initialized!")

        if (vendorListVersion == null)
            throw MissingFieldException("vendorListVersion is not initialized!")

        if (tcfPolicyVersion == null)
            throw MissingFieldException("tcfPolicyVersion is not initialized!")

        if (useNonStandardStacks == null)
            throw MissingFieldException("useNonStandardStacks is not initialized!")

        if (specialFeaturesOptIn == null)
            throw MissingFieldException("specialFeaturesOptIn is not initialized!")

        if (purposesConsent == null)
            throw MissingFieldException("purposesConsent is not initialized!")

        if (purposesLITransparency == null)
            throw MissingFieldException("purposesLITransparency is not initialized!")

        if (isServiceSpecific == null)
            throw MissingFieldException("isServiceSpecific is not initialized!")

        if (purposeOneTreatment == null)
            throw MissingFieldException("purposeOneTreatment is not initialized!")

        if (publisherCountryCode == null)
            throw MissingFieldException("publisherCountryCode is not initialized!")

        if (vendorsBitField == null)
            throw MissingFieldException("vendorsBitField is not initialized!")

        if (vendorLegIntsBitField == null)
            throw MissingFieldException("vendorLegIntsBitField is not initialized!")

        if (pubRestrictions == null)
            throw MissingFieldException("pubRestrictions is not initialized!")

        // Each optional segment is built only when its input was set; a null one becomes a null
        // property, which encode() leaves out.
        val core = buildCoreSegment()
        val allowedSegment = if (allowedVendors == null) null else buildVendorsSegment(isDisclosed = false)
        val disclosedSegment = if (disclosedVendors == null) null else buildVendorsSegment(isDisclosed = true)
        val tc = if (publisherTC == null) null else buildPublisherTcSegment()
        return ConsentSegments(
            coreSegment = core,
            disclosedVendors = disclosedSegment,
            allowedVendors = allowedSegment,
            publisherTC = tc
        )
    }

    /**
     * Writes the fixed header at hard-coded bit offsets, then the vendor and legitimate-interest
     * sections and the publisher restrictions at a moving bitPointer, since their lengths depend
     * on the data.
     */
    private fun buildCoreSegment(): CoreSegmentDecoder {
        val vendorsEncoding = VendorRanges.toRanges(vendorsBitField!!)
        val publisherLiEncoding = VendorRanges.toRanges(vendorLegIntsBitField!!)
        // The returned length is used twice: to size the buffer and, through differsFromMax, to
        // choose range or bit-field encoding, so both uses agree on the same number.
        val lenVendorBits = VendorBitsEncoder.boundedMaxVendorId(vendorsBitField!!, vendorsEncoding)
        val lenLegIntBits = VendorBitsEncoder.boundedMaxVendorId(vendorLegIntsBitField!!, publisherLiEncoding)
        // 230 is the fixed header up to and including the vendor encoding flag at bit 229; 16 and
        // 1 are the legitimate-interest max vendor id and its encoding flag.
        val totalLength = lenVendorBits + 230 + 16 + 1 + lenLegIntBits + VendorBitsEncoder.totalBitLength(
            pubRestrictions
        )
        // Rounds up to whole bytes; for example, 300 bits give 37 full bytes plus one for the last
        // 4 bits, so 38 bytes.
        val core = BitReader(ByteArray(totalLength / 8 + if (totalLength % 8 == 0) 0 else 1))
        core.writeInt(0, 6, version)
        // The two 36-bit timestamps occupy bits 6–41 and 42–77.
        core.writeInstant(6, 36, consentRecordCreated)
        core.writeInstant(42, 36, consentRecordLastUpdated)
        core.writeInt(78, 12, cmpId!!)
        core.writeInt(90, 12, cmpVersion!!)
        core.writeInt(102, 6, consentScreenId!!)
        // The language code fills bits 108–119; the fields after it run contiguously up to bit
        // 137.
        core.writeString(108, 12, consentLanguage)
        core.writeInt(120, 12, vendorListVersion!!)
        core.writeInt(132, 6, tcfPolicyVersion!!)

        // Bits 138 and 139 hold the two single flags.
        if (isServiceSpecific!!) {
            core.setBit(138)
        } else {
            core.clearBit(138)
        }
        if (useNonStandardStacks!!) {
            core.setBit(139)
        } else {
            core.clearBit(139)
        }

        // IDs are 1-based and map to bits 140–151; for example, special feature 2 sets bit 141.
        // IDs outside 1..12 in the set are silently ignored.
        for (specialFeature in (0 until 12)) {
            if (specialFeaturesOptIn!!.contains(
                    (specialFeature + 1)
                )
            ) {
                core.setBit(140 + specialFeature)
            } else {
                core.clearBit(140 + specialFeature)
            }
        }
        // Purpose IDs 1..24 go to bits 152–175, so purpose 3 sets bit 154; higher IDs are ignored.
        for (purposeBit in (0 until 24)) {
            if (purposesConsent!!.contains((purposeBit + 1))) {
                core.setBit(152 + purposeBit)
            } else {
                core.clearBit(152 + purposeBit)
            }
        }
        // Same layout as the purposes, shifted to bits 176–199.
        for (purposeLIBit in (0 until 24)) {
            if (purposesLITransparency!!.contains((purposeLIBit + 1))) {
                core.setBit(176 + purposeLIBit)
            } else {
                core.clearBit(176 + purposeLIBit)
            }
        }
        if (purposeOneTreatment!!) {
            core.setBit(200)
        } else {
            core.clearBit(200)
        }
        // The country code fills bits 201–212, just before the 16-bit max vendor id at 213–228.
        core.writeString(201, 12, publisherCountryCode)
        // An empty set writes a max vendor id of 0.
        core.writeInt(213, 16, vendorsBitField?.maxOrNull() ?: 0)

        var bitPointer: Int
        // When differsFromMax reports 1, bit 229 is set and the range list is written from bit
        // 230; otherwise bit 229 is cleared and a bit field is written there. Either writer
        // returns the next free bit position.
        if (VendorRanges.differsFromMax(vendorsBitField!!, lenVendorBits) == 1
        ) {
            core.setBit(229)
            bitPointer = VendorBitsEncoder.writeRanges(
                core,
                230,
                vendorsEncoding
            )
        } else {
            core.clearBit(229)
            bitPointer = VendorBitsEncoder.writeVendorBitField(
                core,
                230,
                vendorsBitField!!
            )
        }
        // The legitimate-interest section starts wherever the vendor section ended, so its offset
        // changes with the vendor encoding.
        core.writeInt(
            bitPointer,
            16,
            vendorLegIntsBitField?.maxOrNull() ?: 0
        )
        bitPointer += 16
        if (VendorRanges.differsFromMax(
                vendorLegIntsBitField!!,
                lenLegIntBits
            ) == 1
        ) {
            // The post-increment writes the encoding flag at the current position and moves
            // bitPointer past it before the vendor data is written.
            core.setBit(bitPointer++)
            bitPointer = VendorBitsEncoder.writeRanges(
                core,
                bitPointer,
                publisherLiEncoding
            )
        } else {
            core.clearBit(bitPointer++)
            bitPointer = VendorBitsEncoder.writeVendorBitField(
                core,
                bitPointer,
                vendorLegIntsBitField!!
            )
        }

        // The 12-bit restriction count is followed, for each entry, by a 6-bit purpose id, a 2-bit
        // restriction type and that entry's vendor ranges.
        core.writeInt(bitPointer, 12, pubRestrictions?.size ?: 0)
        bitPointer += 12
        pubRestrictions?.forEach { pubRes ->
            core.writeInt(bitPointer, 6, pubRes?.purposeId ?: 0)
            bitPointer += 6
            core.writeInt(bitPointer, 2, pubRes?.restrictionType ?: 0)
            bitPointer += 2
            // A null vendor set becomes an empty range list, and a null purpose id or type writes
            // 0.
            val vendorRanges = VendorRanges.toRanges(pubRes?.vendors ?: setOf())
            bitPointer = VendorBitsEncoder.writeRanges(core, bitPointer, vendorRanges)
        }
        return CoreSegmentDecoder(core)
    }

    /**
     * Builds either the disclosed or the allowed vendor segment from the same layout: a 3-bit
     * segment type, a 16-bit max vendor id, a 1-bit encoding flag at bit 19, then vendor data from
     * bit 20.
     */
    private fun buildVendorsSegment(isDisclosed: Boolean): VendorSegmentImpl {
        val vendorsEncoding = VendorRanges.toRanges(if (isDisclosed) disclosedVendors!! else allowedVendors!!)
        val vendorMaxBitLength = VendorBitsEncoder.boundedMaxVendorId(
            if (isDisclosed) disclosedVendors!! else allowedVendors!!,
            vendorsEncoding
        )
        // 3 + 16 + 1 header bits plus the vendor section length; for example, a 30-bit vendor
        // section gives 50 bits, which rounds up to 7 bytes.
        val totalBitUse = 3 + 16 + 1 + vendorMaxBitLength
        val vendorSegment = BitReader(ByteArray(totalBitUse / 8 + if (totalBitUse % 8 == 0) 0 else 1))
        // Writes the enum ordinal, so the disclosed segment gets type 1 and the allowed segment
        // gets type 2.
        vendorSegment.writeInt(0, 3, if (isDisclosed) SegmentType.DISCLOSED_VENDORS.ordinal else SegmentType.ALLOWED_VENDORS.ordinal)
        vendorSegment.writeInt(3, 16, ((if (isDisclosed) disclosedVendors?.maxOrNull() else allowedVendors?.maxOrNull()) ?: 0))
        if (VendorRanges.differsFromMax(if (isDisclosed) disclosedVendors!! else allowedVendors!!, vendorMaxBitLength) == 1) {
            vendorSegment.setBit(19)
            // The returned bit position is not needed here because nothing follows the vendor data
            // in this segment.
            VendorBitsEncoder.writeRanges(
                vendorSegment,
                20,
                vendorsEncoding
            )
        } else {
            vendorSegment.clearBit(19)
            VendorBitsEncoder.writeVendorBitField(
                vendorSegment,
                20,
                if (isDisclosed) disclosedVendors!! else allowedVendors!!
            )
        }
        return VendorSegmentImpl(vendorSegment)
    }

    /**
     * Lays out the publisher TC segment: a 3-bit type, 24 purpose bits at 3–26, 24
     * legitimate-interest bits at 27–50, a 6-bit custom purpose count at 51–56, then two runs of
     * custom purpose bits.
     */
    private fun buildPublisherTcSegment(): PublisherTCBits {
        // 57 fixed bits plus one bit per custom purpose in each of the two custom runs; for
        // example, 5 custom purposes give 67 bits, which rounds up to 9 bytes.
        val totalLength = ((2 * (publisherTC?.numOfCustomPurposes ?: 0)) + 57)
        val pubTCSegment = BitReader(ByteArray(totalLength / 8 + if (totalLength % 8 == 0) 0 else 1))
        pubTCSegment.writeInt(0, 3, SegmentType.PUBLISHER_TC.ordinal)
        // When a purpose set is null, its 24 bits are not touched and stay 0 from the newly
        // allocated array.
        if (publisherTC?.pubPurposes != null) {
            for (purposeBit in (0 until 24)) {
                if (publisherTC?.pubPurposes!!.contains((purposeBit + 1))) {
                    pubTCSegment.setBit(3 + purposeBit)
                } else {
                    pubTCSegment.clearBit(3 + purposeBit)
                }
            }
        }

        if (publisherTC?.pubPurposesLI != null) {
            for (purposeLIBit in (0 until 24)) {
                if (publisherTC?.pubPurposesLI!!.contains((purposeLIBit + 1))) {
                    pubTCSegment.setBit(27 + purposeLIBit)
                } else {
                    pubTCSegment.clearBit(27 + purposeLIBit)
                }
            }
        }
        // The count is written even when the custom sets are null, and is taken as 0 when the
        // entry gives none.
        pubTCSegment.writeInt(
            51,
            6,
            publisherTC?.numOfCustomPurposes ?: 0
        )

        // Custom purpose bits start at 57; the LI bits follow whatever was written before them.
        var bitPointer = 57
        if (publisherTC?.pubCustomPurposes != null) {
            // Only custom IDs 1..numOfCustomPurposes are looked up; for example, with 3 custom
            // purposes and the set {2}, bits 57–59 become 0, 1, 0.
            for (customPurposeBit in (0 until (publisherTC?.numOfCustomPurposes ?: 0))) {
                if (publisherTC?.pubCustomPurposes!!.contains((customPurposeBit + 1))) {
                    pubTCSegment.setBit(bitPointer++)
                } else {
                    pubTCSegment.clearBit(bitPointer++)
                }
            }
        }

        if (publisherTC?.pubCustomPurposesLI != null) {
            for (customPurposeLIBit in (0 until (publisherTC?.numOfCustomPurposes ?: 0))) {
                if (publisherTC?.pubCustomPurposesLI!!.contains((customPurposeLIBit + 1))
                ) {
                    pubTCSegment.setBit(bitPointer++)
                } else {
                    pubTCSegment.clearBit(bitPointer++)
                }
            }
        }

        return PublisherTCBits(pubTCSegment)
    }
}
