package com.selmemex.mobilesdk.database

/**
 * VendorLegIntPurposeJoin is not a data class, so value-based equality and destructuring are
 * unavailable.
 */
class VendorLegIntPurposeJoin(val first: Int, val second: Int)
