/*
 * Carries one topic's text content and display flags from JSON, with each property bound to a key
 * of the same name and marked @Expose for Gson.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties are read-only and nullable, so a key missing from the JSON is left null.
 */
data class LangTopic(
    @Expose
    @SerializedName("title")
    val title: String?,

    @Expose
    @SerializedName("icon")
    val icon: String?,

    @Expose
    @SerializedName("text")
    val text: String?,

    @Expose
    @SerializedName("tip")
    val tip: String?,

    @Expose
    @SerializedName("displayPurposes")
    val displayPurposes: Boolean?,

    @Expose
    @SerializedName("expanded")
    val expanded: Boolean?,

    @Expose
    @SerializedName("showOnNotice")
    val showOnNotice: Boolean?,

    @Expose
    @SerializedName("required")
    val required: Boolean?
)
