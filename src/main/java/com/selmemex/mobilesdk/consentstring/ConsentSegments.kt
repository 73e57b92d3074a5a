package com.selmemex.mobilesdk.consentstring

import com.selmemex.mobilesdk.consentstring.vendorsegment.VendorSegment
import com.selmemex.mobilesdk.tcstring.core.TcString
import com.selmemex.mobilesdk.tcstring.publishertc.PublisherTCData

/**
 * A null optional segment means build() had no data for it. The core segment is always present.
 */
class ConsentSegments(
    val coreSegment: TcString,
    val allowedVendors: VendorSegment?,
    val disclosedVendors: VendorSegment?,
    val publisherTC: PublisherTCData?
)
