/*
 * Four id sets, each empty until its chained setter replaces it, are packed by build into a
 * PublisherTCEntry. Setters return the same builder, and nothing resets the sets after build, so a
 * reused builder carries earlier values into the next entry. ConsentHolder reuses one instance and
 * sets only the purposes and their legitimate interest purposes.
 */
package com.selmemex.mobilesdk.consentstring

import com.selmemex.mobilesdk.tcstring.publishertc.PublisherTCEntry

/**
 * Collects the publisher's purposes for the publisher TC segment that [ConsentStringBuilder]
 * encodes.
 */
class PublisherSegmentBuilder {
    private var pubPurposes: Set<Int> = emptySet()
    private var pubPurposesLI: Set<Int> = emptySet()
    private var pubCustomPurposes: Set<Int> = emptySet()
    private var pubCustomPurposesLI: Set<Int> = emptySet()

    fun setPubPurposes(pubPurposes: Set<Int>): PublisherSegmentBuilder {
        this.pubPurposes = pubPurposes
        return this
    }

    fun setPubPurposesLI(pubPurposesLI: Set<Int>): PublisherSegmentBuilder {
        this.pubPurposesLI = pubPurposesLI
        return this
    }

    /**
     * Custom purposes, with their legitimate interest ones below, also fix the custom purpose
     * count in build.
     */
    fun setPubCustomPurposes(pubCustomPurposes: Set<Int>): PublisherSegmentBuilder {
        this.pubCustomPurposes = pubCustomPurposes
        return this
    }

    fun setPubCustomPurposesLI(pubCustomPurposesLI: Set<Int>): PublisherSegmentBuilder {
        this.pubCustomPurposesLI = pubCustomPurposesLI
        return this
    }

    /**
     * The number of custom purposes is the highest custom purpose id given.
     */
    fun build() = PublisherTCEntry(
        pubPurposes = pubPurposes,
        pubPurposesLI = pubPurposesLI,
        numOfCustomPurposes = (pubCustomPurposes + pubCustomPurposesLI).maxOrNull() ?: 0,
        pubCustomPurposes = pubCustomPurposes,
        pubCustomPurposesLI = pubCustomPurposesLI
    )
}
