/*
 * Holds a single epoch-millisecond value that can only be set through the companion factories.
 * These build it from raw millis, from the epoch millis reported by TimeSource.now(), or from
 * calendar fields read as UTC, and toEpochMilli returns the value.
 */
package com.selmemex.mobilesdk.util

import com.selmemex.mobilesdk.common.time.TimeSource
import java.util.Calendar
import java.util.TimeZone

class Instant {
    private var timeInMillis: Long = 0

    private fun setTimeInMillis(value: Long) {
        timeInMillis = value
    }

    fun toEpochMilli(): Long = timeInMillis

    companion object {
        @JvmStatic
        fun now(): Instant = currentTime()

        @JvmStatic
        fun ofEpochMilli(epochMillis: Long): Instant = fromEpochMillis(epochMillis)

        @JvmStatic
        fun toInstant(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, millis: Int): Instant = fromUtcComponents(year, month, day, hour, minute, second, millis)

        /**
         * month goes straight into Calendar.MONTH, so it is zero-based (0 = January). Calendar is
         * lenient by default, so out-of-range fields roll over; for example, second 60 becomes the
         * next minute.
         */
        fun fromUtcComponents(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, millis: Int): Instant {
            val instant = Instant()
            // Every field from year down to millisecond is set below, so the current time that
            // getInstance starts from does not carry into the result.
            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, month)
            cal.set(Calendar.DAY_OF_MONTH, day)
            cal.set(Calendar.HOUR_OF_DAY, hour)
            cal.set(Calendar.MINUTE, minute)
            cal.set(Calendar.SECOND, second)
            cal.set(Calendar.MILLISECOND, millis)
            instant.setTimeInMillis(cal.timeInMillis)
            return instant
        }

        fun fromEpochMillis(epochMillis: Long): Instant = Instant().apply {
            setTimeInMillis(epochMillis)
        }

        fun currentTime(): Instant = fromEpochMillis(TimeSource.now().time)
    }
}
