package com.selmemex.mobilesdk.database

/**
 * StepPair is a plain holder, so two instances with equal fields are still unequal.
 */
class StepPair(val first: Int, val second: Int)
