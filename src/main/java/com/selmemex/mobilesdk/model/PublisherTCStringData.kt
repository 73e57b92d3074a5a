/*
 * Carries four nullable id sets: purposes and custom purposes, each allowed and LI-allowed.
 */
package com.selmemex.mobilesdk.model

data class PublisherTCStringData(
    val purposesAllowed: Set<Int>?,
    val purposesLIAllowed: Set<Int>?,
    val customPurposesAllowed: Set<Int>?,
    val customPurposesLIAllowed: Set<Int>?,
)
