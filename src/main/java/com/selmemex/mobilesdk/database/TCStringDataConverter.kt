/*
 * Room type converter that stores a TCStringDataRequest as a Gson JSON string and parses it back,
 * mapping null to null both ways, with a new Gson instance per call.
 */
package com.selmemex.mobilesdk.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.selmemex.mobilesdk.model.TCStringDataRequest

class TCStringDataConverter {
    @TypeConverter
    fun toJson(request: TCStringDataRequest?): String? {
        return if (request != null) Gson().toJson(request) else null
    }

    @TypeConverter
    fun fromJson(value: String?): TCStringDataRequest? {
        return if (value != null) Gson().fromJson(value, TCStringDataRequest::class.java) else null
    }
}
