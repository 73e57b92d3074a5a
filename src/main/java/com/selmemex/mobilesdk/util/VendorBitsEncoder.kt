/*
 * Writes vendor consent sections into a BitReader at a given bit offset, with each writer
 * returning the offset just past what it wrote. It also computes bit lengths and character strings
 * for the same data. boundedMaxVendorId weighs the bit-field length against the range-section
 * length, and totalBitLength sizes publisher restrictions through the same range-length helper.
 */
package com.selmemex.mobilesdk.util

import com.selmemex.mobilesdk.consentstring.BitReader
import com.selmemex.mobilesdk.consentstring.VendorRange.RangeEntry
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry

/**
 * Writes TC string-compatible **vendor bit fields** and **range sections** for GDPR components:
 * - [writeVendorBitField] — bit vector vendors
 * - [writeRanges] — range entries prefixed by a 12-bit count
 * - [totalBitLength] — bit length of the encoded publisher restrictions
 */
class VendorBitsEncoder {

    companion object {
        /**
         * Bit offset+i holds vendor id i+1, so ids below 1 are never written. For example, {2, 5}
         * writes 0 1 0 0 1 and returns offset+5, while an empty set writes nothing and returns
         * offset.
         */
        fun writeVendorBitField(bits: BitReader, offset: Int, vendorsBitField: Set<Int>): Int {
            val maxVendorId = vendorsBitField.maxOrNull() ?: 0
            for (i in 0 until maxVendorId) {
                val isVendorBitSet = vendorsBitField.contains(i + 1)
                val bitIndex = offset + i
                if (isVendorBitSet) {
                    bits.setBit(bitIndex)
                } else {
                    bits.clearBit(bitIndex)
                }
            }
            return offset + maxVendorId
        }

        fun writeRanges(bits: BitReader, offset: Int, ranges: List<RangeEntry>): Int {
            var offset = offset
            // A 12-bit count comes before the entries, and each entry encodes itself and returns
            // the next offset.
            bits.writeInt(offset, 12, ranges.size)
            offset += 12
            for (range in ranges) {
                offset = range.encode(bits, offset)
            }
            return offset
        }

        /**
         * Returns the smaller of the highest vendor id, which is the bit-field length, and the
         * full range-section length. For example, max id 40 with a 30-bit range section gives 30.
         */
        fun boundedMaxVendorId(vendorBits: Set<Int>, vendorRanges: List<RangeEntry>): Int {
            val maxVendorId = vendorBits.maxOrNull() ?: 0
            val rangeBound = rangesBitLength(vendorRanges)
            return maxVendorId.coerceAtMost(rangeBound)
        }

        /**
         * Writes one character per vendor id from 1 to maxVendorId, and vendors may be null only
         * when maxVendorId is 0 or less.
         */
        fun bitString(maxVendorId: Int, vendors: Set<Int>?): String {
            val sb = StringBuilder()
            for (i in 0 until maxVendorId) {
                val id = i + 1
                sb.append(if (vendors!!.contains(id)) "1" else "0")
            }
            return sb.toString()
        }

        /**
         * Vendors in the set get the entry's restrictionType and the others get '_'; null or empty
         * vendors give an empty string.
         */
        fun restrictionBitString(restriction: PublisherRestrictionEntry): String {
            val sb = StringBuilder()
            val max = restriction.vendors?.maxOrNull() ?: 0
            for (i in 0 until max) {
                val id = i + 1
                sb.append(if (restriction.vendors!!.contains(id)) restriction.restrictionType else "_")
            }
            return sb.toString()
        }

        /**
         * Counts 12 bits for the entry count, then 8 fixed bits plus a range section per entry.
         * Null or empty input gives just 12, and a null entry is counted as an empty vendor set.
         */
        fun totalBitLength(restrictions: Set<PublisherRestrictionEntry?>?): Int {
            var len = 12
            if (restrictions.isNullOrEmpty()) return len
            for (pr in restrictions) {
                len += 8
                val ranges = VendorRanges.toRanges(pr?.vendors ?: setOf())
                len += rangesBitLength(ranges)
            }
            return len
        }

        /**
         * The 12 bits hold the entry count, so an empty list is still 12 bits long.
         */
        private fun rangesBitLength(ranges: List<RangeEntry>): Int {
            var len = 12
            for (entry in ranges) {
                len += entry.bitLength()
            }
            return len
        }
    }
}
