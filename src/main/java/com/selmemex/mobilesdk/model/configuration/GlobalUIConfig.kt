/*
 * Holds the display switches for a consent interface as parsed from JSON. Each property is bound
 * by @SerializedName to a key of the same name and marked @Expose, so Gson keeps it when it
 * serializes only exposed fields. Every field is nullable, so a key missing from the payload stays
 * distinct from an explicit false.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties are var and can be changed after parsing. The true default on headerShowCloseBtn
 * applies only when a Kotlin constructor call leaves that argument out.
 */
data class GlobalUIConfig(

    @Expose
    @SerializedName("acceptBtnVisibility")
    var acceptBtnVisibility: Boolean?,

    @Expose
    @SerializedName("acceptAllDialogEnabled")
    var acceptAllDialogEnabled: Boolean?,

    @Expose
    @SerializedName("saveAndExitDialogEnabled")
    var saveAndExitDialogEnabled: Boolean?,

    @Expose
    @SerializedName("saveAndExitEnabled")
    var saveAndExitEnabled: Boolean?,

    @Expose
    @SerializedName("denyBtnVisibility")
    var denyBtnVisibility: Boolean?,

    @Expose
    @SerializedName("denyAllDialogEnabled")
    var denyAllDialogEnabled: Boolean?,

    @Expose
    @SerializedName("denyAllAction")
    var denyAllAction: Int?,

    @Expose
    @SerializedName("denyRestrictions")
    var denyRestrictions: Int?,

    @Expose
    @SerializedName("headerShowCloseBtn")
    var headerShowCloseBtn: Boolean? = true,

    @Expose
    @SerializedName("headerShowLogo")
    var headerShowLogo: Boolean?,

    @Expose
    @SerializedName("closeDialogEnabled")
    var closeDialogEnabled: Boolean?,

    @Expose
    @SerializedName("titleAlignment")
    var titleAlignment: String?,

    @Expose
    @SerializedName("rejectAllFirstLayerVisibility")
    var rejectAllFirstLayerVisibility: Boolean?,

    @Expose
    @SerializedName("rejectAllSecondLayerVisibility")
    var rejectAllSecondLayerVisibility: Boolean?,

    @Expose
    @SerializedName("backToNoticeVisibility")
    var backToNoticeVisibility: Boolean?,

    @Expose
    @SerializedName("androidCustomFont")
    var androidCustomFont: CustomFontConfiguration?
)
