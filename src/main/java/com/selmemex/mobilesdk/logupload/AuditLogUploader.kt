/*
 * Builds one audit log record when the uploader is created and posts it to a logs service, saving
 * the record's data to a local database if the post fails. When no LogData is passed in, the data
 * is assembled from stored consent strings, the configuration, the device model, a decoded consent
 * segment and a consent-rates summary. The record's id is a random UUID fixed for the instance, so
 * repeated upload calls post the same id.
 */
package com.selmemex.mobilesdk.logupload

import android.os.Build
import com.selmemex.mobilesdk.ConfigManager
import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.consentstring.ConsentSegments
import com.selmemex.mobilesdk.consentstring.TCStringDecoder
import com.selmemex.mobilesdk.database.LogDatabase
import com.selmemex.mobilesdk.model.AuditLog
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.TCStringDataRequest
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.common.time.TimeSource
import com.selmemex.mobilesdk.util.TCStringDataMapper
import com.selmemex.mobilesdk.util.logD
import com.selmemex.mobilesdk.util.logE
import retrofit2.Response
import java.util.UUID

internal class AuditLogUploader(
    private val logData: LogData?,
    private val preferences: ConsentStorage?,
    private val configManager: ConfigManager?,
    private val logDatabase: LogDatabase?,
    private val vendorList: VendorList,
    private val eventOrigin: EventOrigin
) {

    /**
     * Initialised eagerly, so the data and timestamp are captured at construction, not at upload
     * time.
     */
    private val auditLog = buildAuditLog()

    private fun buildAuditLog(): AuditLog {
        val data = logData ?: run {
            // Missing storage or configuration values become empty strings or 0, never null.
            val generatedSelmeMexID = preferences?.selmeMexAuditId ?: ""
            val device = Build.MODEL
            val consentConfigVersionID = configManager?.configuration?.configurationVersion ?: 0
            val tcStringV2 = preferences?.tcString ?: ""
            val selmeMexTcString = preferences?.selmeMexTcString ?: ""
            // An empty consent string skips decoding, which leaves the request field of LogData
            // null.
            val tcSegment = if (tcStringV2.isNotEmpty()) TCStringDecoder().decode(tcStringV2) else null
            val variant = configManager?.configuration?.appId ?: ""
            // populate fills the created object before toString turns it into the events text.
            val consentRates = ConsentRatesEventFactory.create(tcStringV2, selmeMexTcString, vendorList, configManager).apply { ConsentRatesEventFactory.populate(this, preferences) }
            val events = consentRates.toString()
            val logTimestamp = TimeSource.now().time
            LogData(
                generatedSelmeMexID,
                device,
                tcSegment?.let { buildRequest(it) },
                consentConfigVersionID,
                "Android",
                tcStringV2,
                selmeMexTcString,
                "1",
                eventOrigin.toString(),
                variant,
                events,
                logTimestamp
            )
        }
        return AuditLog(
            id = UUID.randomUUID().toString(),
            data = data
        )
    }

    private fun buildRequest(tcSegment: ConsentSegments): TCStringDataRequest = TCStringDataMapper.toRequest(tcSegment)

    suspend fun upload(api: ApiClient) {
        try {
            with(api.getLogsService().postAuditLog(auditLog)) {
                // isSuccessful is true only for HTTP 2xx codes; any other code takes the failure
                // path.
                if (this.isSuccessful) {
                    onUploadSuccess(this)
                } else {
                    onUploadFailure("message: ${this.message()}, error code: ${this.code()}")
                }
            }
        } catch (e: Exception) {
            // Thrown exceptions, such as network errors, reach the same fallback; a null message
            // becomes the text "null".
            onUploadFailure(e.message.toString())
        }
    }

    private fun onUploadSuccess(response: Response<*>) {
        logD(this, "Log upload success. Log data: $auditLog")
        logD(this, "Log upload success. Response data: $response")
    }

    private suspend fun onUploadFailure(response: String) {
        logE(this, "Log upload fail. Log data: $auditLog, saving log to database")
        logE(this, "Log upload fail. Response data: $response, saving log to database")
        // Only the data is stored, without the UUID; a null database means the record is lost.
        logDatabase?.saveLog(auditLog.data)
    }
}
