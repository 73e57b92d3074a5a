package com.selmemex.mobilesdk.consentstring.vendorsegment

import com.selmemex.mobilesdk.consentstring.BitReader
import com.selmemex.mobilesdk.util.VendorRanges

/**
 * Reads a vendor segment: the 3-bit segment type, the 16-bit max vendor id, the encoding flag at
 * bit 19, then from bit 20 a range section or one bit per vendor up to the max id.
 */
class VendorSegmentImpl(private val bits: BitReader) : VendorSegment {

    override fun toByteArray() = bits.toByteArray()

    override fun getVendorIds(): Set<Int> = if (bits.getBit(19)) {
        VendorRanges.decodeVendorIds(20, bits)
    } else {
        (1..bits.readInt(3, 16)).filter { bits.getBit(20 + it - 1) }.toSet()
    }
}
