package com.selmemex.mobilesdk.consentstring.vendorsegment

/**
 * A disclosed-vendors or allowed-vendors segment of a TC string.
 */
interface VendorSegment {
    fun toByteArray(): ByteArray

    fun getVendorIds(): Set<Int>
}
