/*
 * Describes one appearance theme that Gson reads from JSON: a dark-mode flag, seven color strings,
 * four ButtonConfig entries, and a header logo URL and title. The JSON keys are fixed by
 * SerializedName, so renaming a property does not change the wire format.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves it null. The color strings are
 * var and can be replaced after parsing; the rest are val.
 */
data class UiConfig(
    @SerializedName("isDarkMode")
    @Expose
    val isDarkMode: Boolean?,

    @SerializedName("backgroundColor")
    @Expose
    var backgroundColor: String?,

    @SerializedName("headerColor")
    @Expose
    var headerColor: String?,

    @SerializedName("tabTitleFontColor")
    @Expose
    var tabTitleFontColor: String?,

    @SerializedName("paragraphFontColor")
    @Expose
    var paragraphFontColor: String?,

    @SerializedName("accentFontColor")
    @Expose
    var accentFontColor: String?,

    @SerializedName("navigationLinkFontColor")
    @Expose
    var navigationLinkFontColor: String?,

    @SerializedName("acceptBtn")
    @Expose
    val acceptButton: ButtonConfig?,

    @SerializedName("saveAndExitBtn")
    @Expose
    val saveAndExitButton: ButtonConfig?,

    @SerializedName("denyBtn")
    @Expose
    val denyButton: ButtonConfig?,

    @SerializedName("manageSettingsBtn")
    @Expose
    val manageSettingsBtn: ButtonConfig?,

    @SerializedName("headerLogoUrl")
    @Expose
    val headerLogoUrl: String?,

    @SerializedName("headerTitle")
    @Expose
    val headerTitle: String?

)
