/*
 * Holds two Int values, first and second, as one immutable pair.
 */
package com.selmemex.mobilesdk.database

class StackPurposeJoin(val first: Int, val second: Int)
