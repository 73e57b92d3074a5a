package com.selmemex.mobilesdk.consentstring

/**
 * The entries of a TC string range section: a single vendor id, or a run of ids.
 */
object VendorRange {

    sealed class RangeEntry {
        /**
         * Writes the entry at offset and returns the offset after it.
         */
        abstract fun encode(bits: BitReader, offset: Int): Int

        abstract fun bitLength(): Int
    }

    /**
     * A range flag of 0 and the 16-bit id: 17 bits.
     */
    data class SingleVendorRange(val id: Int) : RangeEntry() {
        override fun encode(bits: BitReader, offset: Int): Int {
            bits.clearBit(offset)
            bits.writeInt(offset + 1, 16, id)
            return offset + bitLength()
        }

        override fun bitLength() = 17
    }

    /**
     * A range flag of 1 and the 16-bit first and last ids: 33 bits.
     */
    data class VendorIdRange(val start: Int, val end: Int) : RangeEntry() {
        override fun encode(bits: BitReader, offset: Int): Int {
            bits.setBit(offset)
            bits.writeInt(offset + 1, 16, start)
            bits.writeInt(offset + 17, 16, end)
            return offset + bitLength()
        }

        override fun bitLength() = 33
    }
}
