/*
 * Holds two Int values, first and second, as one immutable pair.
 */
package com.selmemex.mobilesdk.database

class VendorFeatureJoin(val first: Int, val second: Int)
