/*
 * Holds font settings mapped by Gson: a use flag and regular, semi-bold and bold font names. The
 * JSON keys differ from the property names. All fields are nullable vars, so they can be changed
 * after parsing.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomFontConfiguration(
    @Expose @SerializedName("useCustomFont") var useCustomProvidedFont: Boolean?,
    @Expose @SerializedName("regularFontName") var androidRegularFontName: String?,
    @Expose @SerializedName("semiBoldFontName") var androidSemiBoldFontName: String?,
    @Expose @SerializedName("boldFontName") var androidBoldFontName: String?
)
