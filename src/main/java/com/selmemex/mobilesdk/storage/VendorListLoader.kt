package com.selmemex.mobilesdk.storage

import android.content.Context

import com.google.gson.Gson
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.util.logE

import java.io.IOException

/**
 * Loads and parses a VendorList from assets
 * @param context Required to access assets
 */
class VendorListLoader(private val context: Context) {

    /**
     * Parses json to VendorList object
     * @param jsonFileName File to be parsed
     * @return parsed VendorList or null if [readAsset] returns null or a blank string
     */
    fun loadVendorList(jsonFileName: String): VendorList? {
        val jsonString = readAsset(jsonFileName)
        // Only an IOException from reading is caught here. Malformed JSON makes Gson throw to the
        // caller.
        return if (jsonString.isNullOrBlank()) null else Gson().fromJson(jsonString, VendorList::class.java)
    }

    /**
     * Reads file from assets
     * @param fileName Name of the file to be read
     * @return content of the file as [String] or null if failed
     */
    private fun readAsset(fileName: String): String? {
        return try {
            val inputStream = context.resources.assets.open(fileName)
            // available() is taken as the full asset length, and the buffer is filled by a single
            // read.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String(buffer)
        } catch (e: IOException) {
            logE(this, "Load file from assets failed. $e"); null
        }
    }
}
