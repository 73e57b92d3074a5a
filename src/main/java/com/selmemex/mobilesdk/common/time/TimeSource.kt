package com.selmemex.mobilesdk.common.time

import java.util.Date

/**
 * The SDK's one clock: consent timestamps, redisplay deadlines and log times all read it.
 */
object TimeSource {
    fun now(): Date = Date()
}
