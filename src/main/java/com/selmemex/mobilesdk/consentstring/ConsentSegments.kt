/*
 * Holds the built consent segments and joins them into one dot-separated string,
 * base64url-encoding each segment and skipping any optional segment that is null.
 */
package com.selmemex.mobilesdk.consentstring

import android.util.Base64
import com.selmemex.mobilesdk.consentstring.vendorsegment.VendorSegment
import com.selmemex.mobilesdk.tcstring.core.TcString
import com.selmemex.mobilesdk.tcstring.publishertc.PublisherTCData

class ConsentSegments(
    val coreSegment: TcString,
    val allowedVendors: VendorSegment?,
    val disclosedVendors: VendorSegment?,
    val publisherTC: PublisherTCData?
) {
    /**
     * The TC string: each segment base64url-encoded without padding, the core one first, joined by
     * dots.
     */
    fun encode(): String = listOfNotNull(
        coreSegment.toByteArray(),
        disclosedVendors?.toByteArray(),
        allowedVendors?.toByteArray(),
        publisherTC?.toByteArray()
    ).joinToString(".") { Base64.encodeToString(it, BASE64_FLAGS) }

    companion object {
        /**
         * URL-safe alphabet, no '=' padding and no line breaks, so each segment stays a single
         * token that can sit between dots.
         */
        internal const val BASE64_FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
    }
}
