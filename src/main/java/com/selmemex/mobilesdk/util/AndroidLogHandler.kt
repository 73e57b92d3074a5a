/*
 * Bridges java.util.logging to Android's Log so that records from any JUL logger reach logcat.
 * installAsRootHandler must run before logging starts: it swaps every root handler for one
 * instance of this class, and setRootLevel can later switch the root threshold between debug and
 * warning. publish turns each record into a logcat priority and a labelled message, adds any stack
 * trace, and uses the logger name as the tag. Loggers made by the Logger.kt helpers are named
 * after the caller's simple class name, so that name becomes the tag.
 */
package com.selmemex.mobilesdk.util

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogManager
import java.util.logging.LogRecord
import java.util.logging.Logger

class AndroidLogHandler : Handler() {
    companion object Installer {
        fun installAsRootHandler() {
            val logMgr = LogManager.getLogManager()
            val rootLogger = logMgr.getLogger("")
            // Iterates over the array that getHandlers returns, so removing while looping is fine.
            // Existing handlers, such as a console handler, would otherwise print each record a
            // second time.
            rootLogger.handlers.forEach { rootLogger.removeHandler(it) }

            val androidHandler = AndroidLogHandler()
            rootLogger.addHandler(androidHandler)
            rootLogger.level = Level.FINE
        }

        fun setRootLevel(debugEnabled: Boolean) {
            val rootLogger = Logger.getLogger("")
            // True gives FINE, which lets the logD output through. False gives WARNING, which
            // drops FINE and INFO records on loggers that inherit the root level.
            rootLogger.level = Level.FINE.takeIf { debugEnabled } ?: Level.WARNING
        }
    }

    private fun levelToPriority(level: Level): Int {
        // Only exact level values match. CONFIG, FINER, FINEST and custom levels fall to DEBUG.
        return when (level.intValue()) {
            Level.SEVERE.intValue() -> Log.ERROR
            Level.WARNING.intValue() -> Log.WARN
            Level.INFO.intValue() -> Log.INFO
            Level.FINE.intValue() -> Log.DEBUG
            else -> Log.DEBUG
        }
    }

    override fun publish(record: LogRecord?) {
        val tag = record?.loggerName
        // A null record is written at DEBUG with a null tag and an empty message.
        val priority = levelToPriority(record?.level ?: Level.FINE)
        var message = formatMessage(record)
        if (record?.thrown != null) {
            // The trace follows ": ", so a WARNING record "Failed" with an exception reads
            // "[Warning] Failed: java.io...".
            message += ": ${Log.getStackTraceString(record.thrown)}"
        }

        try {
            Log.println(priority, tag, message)
        } catch (ex: RuntimeException) {
            Log.e("g", "Error logging message", ex)
        }
    }

    /**
     * INFO "Started" gives "[Info] Started" and an unmatched level gives the bare message. A null
     * record or an unmatched null message gives "", but SEVERE with a null message gives "[Error]
     * null".
     */
    private fun formatMessage(record: LogRecord?) = when (record?.level?.intValue()) {
        Level.SEVERE.intValue() -> "[Error] ${record.message}"
        Level.WARNING.intValue() -> "[Warning] ${record.message}"
        Level.INFO.intValue() -> "[Info] ${record.message}"
        Level.FINE.intValue() -> "[Debug] ${record.message}"
        else -> record?.message
    } ?: ""

    override fun flush() {
    }

    override fun close() {
    }

    // Always reports records as not loggable
    override fun isLoggable(record: LogRecord?) = super.isLoggable(record).and(false)
}
