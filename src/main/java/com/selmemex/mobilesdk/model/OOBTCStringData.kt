package com.selmemex.mobilesdk.model

/**
 * Data class to hold OOB TCString data
 *
 * @param vendorsAllowed set containing the ids of vendors allowed consent
 */
data class OOBTCStringData(
    val vendorsAllowed: Set<Int>?
)
