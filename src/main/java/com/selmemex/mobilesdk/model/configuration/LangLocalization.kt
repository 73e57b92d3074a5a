package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The texts of the consent screens in one language, keyed in the configuration's localization
 * object by these names. A text the configuration leaves out is null.
 */
data class LangLocalization(
    @Expose @SerializedName("accept") val accept: String?,
    @Expose @SerializedName("acceptAll") val acceptAll: String?,
    @Expose @SerializedName("acceptAllDescription") val acceptAllDescription: String?,
    @Expose @SerializedName("denyAll") val denyAll: String?,
    @Expose @SerializedName("denyAllDescription") val denyAllDescription: String?,
    @Expose @SerializedName("saveAndExit") val saveAndExit: String?,
    @Expose @SerializedName("saveAndExitDescription") val saveAndExitDescription: String?,
    @Expose @SerializedName("cancel") val cancel: String?,
    @Expose @SerializedName("reset") val reset: String?,
    @Expose @SerializedName("manageSettings") val manageSettings: String?,
    @Expose @SerializedName("manageVendors") val manageVendors: String?,
    @Expose @SerializedName("backToNotice") val backToNotice: String?,
    @Expose @SerializedName("privacyInformation") val privacyInformation: String?,
    @Expose @SerializedName("purposes") val purposes: String?,
    @Expose @SerializedName("vendors") val vendors: String?,
    @Expose @SerializedName("vendorsTitle") val vendorsTitle: String?,
    @Expose @SerializedName("thirdPartyVendors") val thirdPartyVendors: String?,
    @Expose @SerializedName("giveConsentToAll") val giveConsentToAll: String?,
    @Expose @SerializedName("revokeConsentToAll") val revokeConsentToAll: String?,
    @Expose @SerializedName("legitimateInterestNote") val legitimateInterestNote: String?,
    @Expose @SerializedName("on") val on: String?,
    @Expose @SerializedName("off") val off: String?,
    @Expose @SerializedName("alwaysOn") val alwaysOn: String?,
    @Expose @SerializedName("consent") val consent: String?,
    @Expose @SerializedName("legitimateInterest") val legitimateInterest: String?,
    @Expose @SerializedName("moreInfo") val moreInfo: String?,
    @Expose @SerializedName("iabExplanation") val iabExplanation: String?,
    @Expose @SerializedName("tip") val tip: String?,
    @Expose @SerializedName("introTitle") val introTitle: String?,
    @Expose @SerializedName("introDescription") val introDescription: String?,
    @Expose @SerializedName("customResurfacingElaboration") val customResurfacingElaboration: String?,
    @Expose @SerializedName("resurfacingElaborationMenu") val resurfacingElaborationMenu: String?,
    @Expose @SerializedName("resurfacingElaborationNoToggle") val resurfacingElaborationNoToggle: String?,
    @Expose @SerializedName("disclosureIntro") val disclosureIntro: String?,
    @Expose @SerializedName("privacyInformationSubtitle") val privacyInformationSubtitle: String?,
    @Expose @SerializedName("privacyInformationDescription") val privacyInformationDescription: String?,
    @Expose @SerializedName("auditIdTitle") val auditIdTitle: String?,
    @Expose @SerializedName("auditIdExplanation") val auditIdExplanation: String?,
    @Expose @SerializedName("myAuditId") val myAuditId: String?,
    @Expose @SerializedName("resetMyAuditId") val resetMyAuditId: String?,
    @Expose @SerializedName("resetAuditIdDialogTitle") val resetAuditIdDialogTitle: String?,
    @Expose @SerializedName("resetAuditIdDialogBody") val resetAuditIdDialogBody: String?,
    @Expose @SerializedName("copyToClipboard") val copyToClipboard: String?
)
