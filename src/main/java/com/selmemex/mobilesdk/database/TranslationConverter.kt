/*
 * Converts a map of Translation objects keyed by string to JSON text and back, using Gson.
 */
package com.selmemex.mobilesdk.database

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selmemex.mobilesdk.model.Translation

internal class TranslationConverter {

    fun parseTranslations(translationMapData: String?): MutableMap<String, Translation>? {
        // The anonymous TypeToken subclass keeps the generic map type, so Gson builds Translation
        // values.
        val listType = object : TypeToken<Map<String, Translation>>() {
        }.type
        return Gson().fromJson(translationMapData, listType)
    }

    fun serializeTranslations(translationMap: Map<String, Translation>?): String? {
        return Gson().toJson(translationMap)
    }
}
