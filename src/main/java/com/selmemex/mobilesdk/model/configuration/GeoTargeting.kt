/*
 * Holds country targeting mapped by Gson: an all-countries flag, a list of country strings and an
 * includeSelection flag. Each is nullable, so the JSON may omit it.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeoTargeting(
    @Expose @SerializedName("allCountries") val allCountries: Boolean?,
    @Expose @SerializedName("countries") val countries: List<String>?,
    @Expose @SerializedName("includeSelection") val includeSelection: Boolean?
)
