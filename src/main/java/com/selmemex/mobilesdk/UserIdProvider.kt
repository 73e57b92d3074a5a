/*
 * Creates a random user id, saves it as selmeMexAuditId in a ConsentStorage backed by the app's
 * default SharedPreferences, and returns it.
 */
package com.selmemex.mobilesdk

import android.content.Context
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.storage.ConsentStorage
import java.util.UUID

internal class UserIdProvider {

    /**
     * Every call makes a new random UUID and overwrites the stored selmeMexAuditId.
     */
    fun generateUserId(context: Context): String {
        val userId = UUID.randomUUID().toString()
        saveUserId(context = context, userId = userId)
        return userId
    }

    private fun saveUserId(context: Context, userId: String) {
        // Preferences come from the application context, so the write targets the app-wide default
        // file.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        ConsentStorage(sharedPreferences).run {
            selmeMexAuditId = userId
        }
    }
}
