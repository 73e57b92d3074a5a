package com.selmemex.mobilesdk.model

/**
 * The TCF v2 publisher restriction types, as the 2-bit values of the TC string.
 */
enum class PubRestrictionType(val value: Int) {
    NOT_ALLOWED(0),
    REQUIRE_CONSENT(1),
    REQUIRE_LEGITIMATE_INTEREST(2),
    UNDEFINED(3)
}
