package com.selmemex.mobilesdk.logupload

import android.os.Build
import com.selmemex.mobilesdk.ConfigManager
import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.common.time.TimeSource
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.model.DauLog
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.util.logW
import java.util.Calendar

/**
 * Sends the day's active-user record, and the audit logs that were kept when their upload failed.
 */
internal class DailyActiveUserUploader(
    private val preferences: ConsentStorage?,
    private val configManager: ConfigManager?,
    private val database: ConsentDatabase?,
    private val vendorList: VendorList?
) {

    /**
     * Only a record the server took stores the day, so a failed one is sent again on the next start.
     */
    suspend fun upload(client: ApiClient, preferences: ConsentStorage?) {
        val configuration = configManager?.configuration
        val dauLog = DauLog(
            this.preferences?.selmeMexAuditId.orEmpty(),
            configuration?.appId,
            configuration?.configurationVersion,
            vendorList?.vendorListVersion,
            Build.MODEL,
            "Android",
            "1",
            TimeSource.now().time
        )
        val sent = try {
            client.getLogsService().postDauLog(dauLog).isSuccessful
        } catch (e: Exception) {
            logW(this, "Daily active user upload failed. $e")
            false
        }
        if (!sent) return
        preferences?.setDailyActiveUsers(Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
        // A kept log that fails again is kept again by its uploader.
        database?.getLogs()?.forEach { log ->
            database.deleteLog(log)
            AuditLogUploader(log, preferences, configManager, database, vendorList ?: VendorList(), EventOrigin.API)
                .upload(client)
        }
    }
}
