package com.selmemex.mobilesdk.tcstring.publishertc

import com.selmemex.mobilesdk.consentstring.BitReader

/**
 * A [PublisherTCData] implementation that reads its values from a [BitReader].
 */
class PublisherTCBits internal constructor(private val bits: BitReader) : PublisherTCData {

    /**
     * Returns the underlying bits as a byte array.
     */
    override fun toByteArray() = bits.toByteArray()

    // purpose consent bits occupy offsets 3..26
    override fun getConsentPurposes(): Set<Int> {
        // Purpose IDs are 1-based: bit offset 3 maps to purpose 1 and offset 26 to purpose 24.
        val set = HashSet<Int>()
        for (i in 3..26)
            if (bits.getBit(i))
                set.add(i - 3 + 1)
        return set
    }

    // purpose legitimate interest bits occupy offsets 27..50
    override fun getLegitimateInterestPurposes(): Set<Int> {
        val set = HashSet<Int>()
        for (i in 27..50)
            if (bits.getBit(i))
                set.add(i - 27 + 1)
        return set
    }

    override fun getCustomLegitimateInterestPurposes(): Set<Int> {
        val set = HashSet<Int>()
        // Custom LI bits follow the custom consent bits. For example, a count of 3 gives LI bits
        // 60..62 and IDs 1..3.
        val offset = 57 + numCustomPurposes
        for (i in offset until offset + numCustomPurposes)
            if (bits.getBit(i))
                set.add(i - offset + 1)
        return set
    }

    override fun getCustomConsentPurposes(): Set<Int> {
        val set = HashSet<Int>()
        // Custom consent bits start right after the 6-bit count (51 + 6). A count of 0 gives an
        // empty set.
        val offset = 57 + numCustomPurposes
        for (i in 57 until offset)
            if (bits.getBit(i))
                set.add(i - 57 + 1)
        return set
    }

    // 6-bit count stored at offset 51
    val numCustomPurposes: Int
        get() = bits.readInt(51, 6)
}
