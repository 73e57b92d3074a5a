package com.selmemex.mobilesdk.database

/**
 * Equality and hashCode come from Any, so two OffsetPair instances with the same numbers are not
 * equal.
 */
class OffsetPair(val first: Int, val second: Int)
