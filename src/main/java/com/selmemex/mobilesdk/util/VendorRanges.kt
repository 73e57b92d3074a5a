/*
 * Converts between vendor-id sets and the bit layout of a range section. toRanges groups runs of
 * consecutive ids into single or range entries. decodeVendorIds reads the section at a bit offset:
 * a 12-bit entry count, then entries of one flag bit and one or two 16-bit ids. rangeSectionLength
 * walks the same layout only to measure it, so the two methods have to step through entries
 * identically.
 */
package com.selmemex.mobilesdk.util

import com.selmemex.mobilesdk.consentstring.BitReader
import com.selmemex.mobilesdk.consentstring.VendorRange

internal class VendorRanges {
    companion object {
        fun toRanges(vendorIds: Set<Int>): List<VendorRange.RangeEntry> {
            // Runs are found in the set's iteration order, so ids are grouped only where
            // consecutive values sit next to each other in that order.
            val vendorIds = vendorIds.toList()
            val ranges = mutableListOf<VendorRange.RangeEntry>()
            if (vendorIds.isEmpty()) return ranges

            var startIndex = 0
            var endIndex = 0
            var currentIndex = 1
            while (currentIndex < vendorIds.size) {
                // For [1,2,3,5], reaching 5 finds 3+1 ≠ 5, so the run 1..3 is stored and a new run
                // starts at 5.
                if (vendorIds[endIndex] + 1 != vendorIds[currentIndex]) {
                    ranges.add(
                        if (vendorIds[startIndex] == vendorIds[endIndex])
                            VendorRange.SingleVendorRange(
                                vendorIds[startIndex]
                            ) else
                            VendorRange.VendorIdRange(
                                vendorIds[startIndex],
                                vendorIds[endIndex]
                            )
                    )

                    startIndex = currentIndex
                }

                endIndex = currentIndex
                ++currentIndex
            }

            // The last run is never closed inside the loop, so it is added here. A single id gives
            // one SingleVendorRange.
            ranges.add(
                if (vendorIds[startIndex] == vendorIds[endIndex])
                    VendorRange.SingleVendorRange(
                        vendorIds[startIndex]
                    ) else
                    VendorRange.VendorIdRange(
                        vendorIds[startIndex],
                        vendorIds[endIndex]
                    )
            )

            return ranges
        }

        /**
         * Returns 1 when i is not the largest id and 0 when it is. An empty set counts its maximum
         * as 0.
         */
        fun differsFromMax(vendors: Set<Int>, i: Int) = if ((vendors.maxOrNull() ?: 0) != i) 1 else 0

        fun decodeVendorIds(i: Int, bits: BitReader): Set<Int> {
            val numEntries = bits.readInt(i, 12)
            val vendorIDs = mutableSetOf<Int>()
            var bitPosition = i + 12
            // A count of 0 gives the empty range 1..0, so the result is an empty set.
            for (j in 1..numEntries) {
                val idOffset = bitPosition.inc()
                // The flag bit comes first and the id starts one bit after it.
                val valuesAsRange = bits.getBit(bitPosition)
                val vendorId = bits.readInt(idOffset, 16)

                if (valuesAsRange) {
                    // An end of 7 with start 5 adds 5, 6 and 7. An end below the start adds
                    // nothing, though 33 bits are still consumed.
                    val vendorIdEnd = bits.readInt(idOffset + 16, 16)
                    for (id in vendorId..vendorIdEnd)
                        vendorIDs.add(id)
                    bitPosition = idOffset + 32
                } else {
                    vendorIDs.add(vendorId)
                    bitPosition = idOffset + 16
                }
            }
            return vendorIDs
        }

        /**
         * The length of the range section at i as it is stored: the 12-bit count and each entry.
         */
        fun rangeSectionLength(i: Int, bits: BitReader): Int {
            var bitPosition = i + 12
            // 33 is the flag plus two ids and 17 is the flag plus one. A count of 2 with one range
            // and one single gives 12 + 33 + 17 = 62.
            repeat(bits.readInt(i, 12)) { bitPosition += if (bits.getBit(bitPosition)) 33 else 17 }
            return bitPosition - i
        }
    }
}
