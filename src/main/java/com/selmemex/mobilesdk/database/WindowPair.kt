package com.selmemex.mobilesdk.database

/**
 * WindowPair is not a data class, so value-based equality and destructuring are unavailable.
 */
class WindowPair(val first: Int, val second: Int)
