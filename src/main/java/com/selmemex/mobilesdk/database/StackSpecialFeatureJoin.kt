package com.selmemex.mobilesdk.database

/**
 * Equality and hashCode come from Any, so two StackSpecialFeatureJoin instances with the same
 * numbers are not equal.
 */
class StackSpecialFeatureJoin(val first: Int, val second: Int)
