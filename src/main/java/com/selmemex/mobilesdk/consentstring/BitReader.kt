package com.selmemex.mobilesdk.consentstring

import com.selmemex.mobilesdk.util.Instant

/**
 * Reads and writes the bit fields of a TC string segment. Bit 0 is the highest bit of the first
 * byte, and numbers are stored with their highest bit first.
 */
class BitReader(private val bytes: ByteArray) {

    fun getBit(index: Int): Boolean = bytes[index / 8].toInt() and (0x80 ushr (index % 8)) != 0

    fun setBit(index: Int) {
        bytes[index / 8] = (bytes[index / 8].toInt() or (0x80 ushr (index % 8))).toByte()
    }

    fun clearBit(index: Int) {
        bytes[index / 8] = (bytes[index / 8].toInt() and (0x80 ushr (index % 8)).inv()).toByte()
    }

    fun readInt(offset: Int, length: Int): Int = readLong(offset, length).toInt()

    fun writeInt(offset: Int, length: Int, value: Int) = writeLong(offset, length, value.toLong())

    /**
     * Timestamps are stored as deciseconds since the epoch.
     */
    fun readInstant(offset: Int, length: Int): Instant = Instant.ofEpochMilli(readLong(offset, length) * 100)

    fun writeInstant(offset: Int, length: Int, instant: Instant) = writeLong(offset, length, instant.toEpochMilli() / 100)

    /**
     * Six bits per letter, 'A' = 0; length / 6 letters are read.
     */
    fun readSixBitString(offset: Int, length: Int): String =
        (0 until length / 6).map { 'A' + readInt(offset + 6 * it, 6) }.joinToString("")

    fun writeString(offset: Int, length: Int, value: String?) {
        val letters = value!!.uppercase()
        for (i in 0 until length / 6) writeInt(offset + 6 * i, 6, letters[i] - 'A')
    }

    fun toByteArray(): ByteArray = bytes

    private fun readLong(offset: Int, length: Int): Long {
        var value = 0L
        for (i in offset until offset + length) value = (value shl 1) or (if (getBit(i)) 1L else 0L)
        return value
    }

    private fun writeLong(offset: Int, length: Int, value: Long) {
        for (i in 0 until length) {
            if ((value ushr (length - 1 - i)) and 1L == 1L) setBit(offset + i) else clearBit(offset + i)
        }
    }
}
