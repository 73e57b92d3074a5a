package com.selmemex.mobilesdk.database

import com.selmemex.mobilesdk.model.LogData

/**
 * Keeps the audit logs that could not be sent.
 */
internal interface LogDatabase {
    suspend fun saveLog(log: LogData)
    suspend fun getLogs(): List<LogData>?
    suspend fun deleteLog(log: LogData)
}
