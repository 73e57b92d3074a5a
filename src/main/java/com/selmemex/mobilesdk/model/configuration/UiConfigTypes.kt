/*
 * Groups the theme settings Gson reads from JSON: a shared GlobalUIConfig, plus separate nullable
 * UiConfig themes for dark and normal modes.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UiConfigTypes(

    @SerializedName("globalUiConfig")
    @Expose
    var globalUiConfig: GlobalUIConfig?,

    @SerializedName("darkMode")
    @Expose
    var darkMode: UiConfig?,

    @SerializedName("normalMode")
    @Expose
    var normalMode: UiConfig?,
)
