package com.selmemex.mobilesdk.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.selmemex.mobilesdk.common.time.TimeSource

/**
 * This is the [LogData] data model that stores all information about an event that has been logged
 *
 * @param auditId the audit id for this data
 * @param deviceType the device type
 * @param consentData a [TCStringDataRequest] object
 * @param configVersion the current config version
 * @param osFamily this device OS
 * @param consentString the consent string
 * @param customConsentString the custom consent string
 * @param libraryVersion SDK version
 * @param eventOrigin the origin of this event
 * @param appId the app id
 * @param eventName the type of event
 * @param timestamp the timestamp of the event
 */
data class LogData(
    @Expose
    @SerializedName("auditId")
    var auditId: String,

    @Expose
    @SerializedName("deviceType")
    var deviceType: String?,

    @Expose
    @SerializedName("consentData")
    var consentData: TCStringDataRequest?,

    @Expose
    @SerializedName("configVersion")
    var configVersion: Int?,

    @Expose
    @SerializedName("osFamily")
    var osFamily: String?,

    @Expose
    @SerializedName("consentString")
    var consentString: String,

    @Expose
    @SerializedName("customConsentString")
    var customConsentString: String,

    @Expose
    @SerializedName("libraryVersion")
    var libraryVersion: String?,

    @Expose
    @SerializedName("eventOrigin")
    var eventOrigin: String?,

    @Expose
    @SerializedName("appId")
    var appId: String?,

    @Expose
    @SerializedName("eventName")
    var eventName: String?,

    @Expose
    @SerializedName("timestamp")
    var timestamp: Long
) {
    // Empty entry stamped with the current date
    constructor() : this("", null, null, null, null, "", "", null, null, null, null, TimeSource.now().time)
}
