package com.selmemex.mobilesdk.storage

import android.content.Context
import com.google.gson.Gson
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.util.CharsetUtil
import java.io.File

/**
 * Keeps the last configuration that the server sent in a file of the app's private storage.
 */
class ContextStorage(context: Context) {
    private val file = File(context.filesDir, "gdpr-mobile-selmemex.json")

    fun saveConfiguration(configuration: Configuration) =
        file.writeText(Gson().toJson(configuration), CharsetUtil.getCharset())

    /**
     * The kept configuration, or null when none is kept or it no longer reads as a valid one.
     */
    fun loadConfiguration(): Configuration? = try {
        if (file.exists()) Configuration(file.path) else null
    } catch (e: IllegalArgumentException) {
        null
    }
}
