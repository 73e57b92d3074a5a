package com.selmemex.mobilesdk.database

/**
 * VendorSpecialPurposeJoin is a plain holder, so two instances with equal fields are still unequal.
 */
class VendorSpecialPurposeJoin(val first: Int, val second: Int)
