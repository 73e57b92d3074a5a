package com.selmemex.mobilesdk.tcstring.publishertc

/**
 * A data model class that represents a publisher TC entry.
 */
data class PublisherTCEntry internal constructor(
    /**
     * Set of publisher purpose IDs.
     */
    val pubPurposes: Set<Int>,

    /**
     * Set of publisher legitimate interest purpose IDs.
     */
    val pubPurposesLI: Set<Int>,

    /**
     * Number of custom purposes.
     */
    val numOfCustomPurposes: Int,

    /**
     * Set of custom purpose IDs.
     */
    val pubCustomPurposes: Set<Int>,

    /**
     * Set of custom legitimate interest purpose IDs.
     */
    val pubCustomPurposesLI: Set<Int>
)
