/*
 * Suspending contract to insert one LogData with a Long result, list logs, and delete one.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.model.LogData

internal interface LogDao {

    suspend fun insertLog(log: LogData): Long

    suspend fun getAllLogs(): MutableList<LogData>?

    suspend fun deleteLog(log: LogData)
}
