package com.selmemex.mobilesdk.tcstring.publishertc

/**
 * The publisher TC segment of a TC string: the publisher's own purposes and custom purposes.
 */
interface PublisherTCData {
    fun toByteArray(): ByteArray

    fun getConsentPurposes(): Set<Int>

    fun getLegitimateInterestPurposes(): Set<Int>

    fun getCustomConsentPurposes(): Set<Int>

    fun getCustomLegitimateInterestPurposes(): Set<Int>
}
