package com.selmemex.mobilesdk.acstring

/**
 * The purposes that the user must allow, and an ad tech provider must declare, before the provider
 * goes into the AC string: storing information (1) and the advertising purposes 2, 3, 4, 7, 9 and 10.
 */
object AcStringRequirements {
    fun purposeIds(): Collection<Int> = listOf(1, 2, 3, 4, 7, 9, 10)
}
