/*
 * Gson model of one entry with id, listOf and position integers, where any key missing from the
 * JSON stays null.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NavPairs(

    @SerializedName("id")
    @Expose
    val id: Int?,

    @SerializedName("listOf")
    @Expose
    val listOf: Int?,

    @SerializedName("position")
    @Expose
    val position: Int?
)
