/*
 * Gson model holding one optional string read from the resurfacingElaboration key.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NoticeConfig(

    @SerializedName("resurfacingElaboration")
    @Expose
    val resurfacingElaboration: String?
)
