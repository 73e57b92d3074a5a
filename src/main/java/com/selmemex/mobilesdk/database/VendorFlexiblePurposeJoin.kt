package com.selmemex.mobilesdk.database

/**
 * Instances compare by reference, so VendorFlexiblePurposeJoin(1, 2) never equals another
 * VendorFlexiblePurposeJoin(1, 2).
 */
class VendorFlexiblePurposeJoin(val first: Int, val second: Int)
