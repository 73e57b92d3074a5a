package com.selmemex.mobilesdk.consentstring

/**
 * Segment kinds; each ordinal is written as a 3-bit segment type, so the order of entries matters.
 */
enum class SegmentType {
    DEFAULT,
    DISCLOSED_VENDORS,
    ALLOWED_VENDORS,
    PUBLISHER_TC
}
