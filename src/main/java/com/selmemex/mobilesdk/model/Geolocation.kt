package com.selmemex.mobilesdk.model

import com.google.gson.annotations.SerializedName

/**
 * This is a simple data class to handle geolocation data
 *
 * @param country The country
 * @param region The region
 */
data class Geolocation(

        @SerializedName("country")
        var country: String,

        @SerializedName("region")
        var region: String
)
