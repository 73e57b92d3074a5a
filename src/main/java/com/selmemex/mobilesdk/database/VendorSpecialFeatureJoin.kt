package com.selmemex.mobilesdk.database

/**
 * VendorSpecialFeatureJoin has no value equality, so comparing two instances checks object
 * identity only.
 */
class VendorSpecialFeatureJoin(val first: Int, val second: Int)
