package com.selmemex.mobilesdk.database

/**
 * Equality is by identity, so duplicate values are still distinct objects in sets and maps.
 */
class BoundsPair(val first: Int, val second: Int)
