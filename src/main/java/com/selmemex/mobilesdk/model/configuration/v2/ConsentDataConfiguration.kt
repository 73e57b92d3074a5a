package com.selmemex.mobilesdk.model.configuration.v2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry

/**
 * Which vendors the app works with (empty: all of the vendor list), the publisher's restrictions on
 * their purposes, and the publisher's own purposes.
 */
data class ConsentDataConfiguration(
    @Expose @SerializedName("vendors") val vendors: MutableSet<Int>?,
    @Expose @SerializedName("publisherRestrictions") val publisherRestrictions: Set<PublisherRestrictionEntry>?,
    @Expose @SerializedName("publisher") val publisher: PublisherConfiguration?
) {
    fun isValid(): Boolean = publisherRestrictions?.all { it.isValid() } ?: true
}
