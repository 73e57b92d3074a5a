package com.selmemex.mobilesdk.database

/**
 * SpanPair has no value equality, so comparing two instances checks object identity only.
 */
class SpanPair(val first: Int, val second: Int)
