/*
 * Splits a TC string on dots, base64-decodes each piece into a BitReader, validates the first as
 * the core segment, and matches the rest to optional segments by their leading three bits.
 */
package com.selmemex.mobilesdk.consentstring

import android.util.Base64
import com.selmemex.mobilesdk.consentstring.vendorsegment.VendorSegmentImpl
import com.selmemex.mobilesdk.tcstring.core.CoreSegmentDecoder
import com.selmemex.mobilesdk.tcstring.publishertc.PublisherTCBits

/**
 * Reads a whole TC string: the dot-separated, base64url-encoded segments, the core one first and
 * the others told apart by their 3-bit [SegmentType].
 */
class TCStringDecoder {

    fun decode(tcString: String): ConsentSegments {
        val segments = tcString.split('.').map { BitReader(Base64.decode(it, ConsentSegments.BASE64_FLAGS)) }
        val core = segments.first()
        // An empty string still splits into one empty segment, so the isEmpty test must come first
        // to keep readInt off an empty buffer; otherwise the first six bits must read 2.
        if (core.toByteArray().isEmpty() || core.readInt(0, 6) != 2) {
            throw ConsentStringException("Not a TCF v2 TC string: $tcString")
        }
        // When two segments share a type, associateBy keeps the later one; type values matching no
        // ordinal used below are ignored.
        val byType = segments.drop(1).associateBy { it.readInt(0, 3) }
        return ConsentSegments(
            coreSegment = CoreSegmentDecoder(core),
            allowedVendors = byType[SegmentType.ALLOWED_VENDORS.ordinal]?.let { VendorSegmentImpl(it) },
            disclosedVendors = byType[SegmentType.DISCLOSED_VENDORS.ordinal]?.let { VendorSegmentImpl(it) },
            publisherTC = byType[SegmentType.PUBLISHER_TC.ordinal]?.let { PublisherTCBits(it) }
        )
    }
}
