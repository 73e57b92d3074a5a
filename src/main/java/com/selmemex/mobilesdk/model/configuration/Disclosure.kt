/*
 * Holds two hide flags and a list of integers under the key "stacks", mapped by Gson. None of the
 * fields is nullable in Kotlin.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Disclosure(
    @Expose @SerializedName("hideCustomPurposes") val hideCustomPurposes: Boolean,
    @Expose @SerializedName("hide") val hide: Boolean,
    @Expose @SerializedName("stacks") val stacks: List<Int>
)
