/*
 * Wraps a TimelineItem array, with equality and hash code taken from the array's contents.
 */
package com.taldatro.jachtseizoen.api.model

data class TimelineItemsResponse(val data: Array<TimelineItem>): ApiResponse() {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Also returns false for null and for any other class, subclasses included.
        if (javaClass != other?.javaClass) return false

        other as TimelineItemsResponse

        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        return data.contentHashCode()
    }
}
