/*
 * Declares two Retrofit POST calls that send an audit log or a daily-active-users log as a
 * Gson-serialized JSON body, each to its own records path, both answered with a LogResponse.
 */
package com.selmemex.mobilesdk.api

import com.selmemex.mobilesdk.model.AuditLog
import com.selmemex.mobilesdk.model.DauLog
import com.selmemex.mobilesdk.model.LogResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface LogsService {

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * With no leading slash, this path is appended to the base URL's path rather than replacing
     * it.
     */
    @POST("tcf-mobile-audit-logs-stream-prod/records")
    suspend fun postAuditLog(
        @Body auditLog: AuditLog
    ): Response<LogResponse>

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("tcf-mobile-daily-active-users-prod/records")
    suspend fun postDauLog(
        @Body dauLog: DauLog
    ): Response<LogResponse>
}
