/*
 * Extension helpers that log from any object through a java.util.logging logger named after the
 * receiver's simple class name. Records go to whatever handlers the root holds, such as
 * AndroidLogHandler. A null message is logged as "".
 */
package com.selmemex.mobilesdk.util

import java.util.logging.Level
import java.util.logging.Logger

/**
 * An anonymous class has an empty simple name, which selects the root logger itself.
 */
private fun Any.getLogger() = Logger.getLogger(javaClass.simpleName)

/**
 * FINE is dropped unless the logger's effective level allows it, for example after
 * setRootLevel(true).
 */
fun Any.logD(message: String?) =
    getLogger().log(Level.FINE, message.orEmpty())

fun Any.logI(message: String?) =
    getLogger().log(Level.INFO, message.orEmpty())

fun Any.logW(message: String?) =
    getLogger().log(Level.WARNING, message.orEmpty())

fun Any.logE(message: String?) =
    getLogger().log(Level.SEVERE, message.orEmpty())

/**
 * The same, with the tag's object named first; the JVM names keep them apart from the extensions.
 */
@JvmName("logDTagged")
fun logD(tag: Any, message: String?) = tag.logD(message)

@JvmName("logITagged")
fun logI(tag: Any, message: String?) = tag.logI(message)

@JvmName("logWTagged")
fun logW(tag: Any, message: String?) = tag.logW(message)

@JvmName("logETagged")
fun logE(tag: Any, message: String?) = tag.logE(message)
