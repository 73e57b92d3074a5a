package com.selmemex.mobilesdk.database

/**
 * Instances compare by reference, so CountPair(1, 2) never equals another CountPair(1, 2).
 */
class CountPair(val first: Int, val second: Int)
