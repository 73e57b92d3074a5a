/*
 * Routes TCF API calls by command name to the matching handler, and rejects any version other than
 * 2 with a log entry. Tc-data and add-listener requests are launched as coroutines on the main
 * dispatcher, so they can finish after __tcfapi returns. Ping and remove-listener run
 * synchronously on the caller's thread. One EventStatusListenerCommandHandler lives at file level,
 * so the add and remove paths act on the same instance.
 */
@file:JvmName("LRPrivacyManagerKt")

package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.TcfApiCommand
import com.selmemex.mobilesdk.model.tcfcommands.EventStatusListenerCommandHandler
import com.selmemex.mobilesdk.model.tcfcommands.PingReturnHandler
import com.selmemex.mobilesdk.model.tcfcommands.TCDataHandler
import com.selmemex.mobilesdk.util.logE

import java.util.logging.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Created once when the file is initialized; the add path reaches it through
 * getEventStatusListenerHandler.
 */
private val eventStatusListenerHandler = EventStatusListenerCommandHandler()

fun __tcfapi(command: String, version: Int, callback: Any?, parameter: Any?) {
    // For any other version, the callback is never invoked.
    if (version != 2) {
        val logger = Logger.getLogger("__tcfapi")
        logger.logE("__tcfapi Unknown apiVersion.")
        return
    }

    when (command) {
        TcfApiCommand.GET_TC_DATA.commandName -> {
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch {
                val tcDataHandler = TCDataHandler()
                val context = ConsentSdk.instance.getAppContext()

                tcDataHandler.executeCommand(
                    callback = callback,
                    parameter = parameter,
                    context = context
                )
            }
        }

        TcfApiCommand.PING.commandName -> {
            val pingReturnHandler = PingReturnHandler()
            val context = ConsentSdk.instance.getAppContext()

            pingReturnHandler.executeCommand(
                callback = callback,
                context = context
            )
        }

        TcfApiCommand.ADD_EVENT_LISTENER.commandName -> {
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch {
                val eventStatusListenerCommandHandler = getEventStatusListenerHandler()
                val context = ConsentSdk.instance.getAppContext()

                eventStatusListenerCommandHandler.addListener(
                    apiVersion = version,
                    callback = callback,
                    context = context
                )
            }
        }

        // Unlike the other commands, this one reads no app context and passes the parameter
        // straight through.
        TcfApiCommand.REMOVE_EVENT_LISTENER.commandName -> {
            eventStatusListenerHandler.removeListener(
                apiVersion = version,
                callback = callback,
                parameter = parameter
            )
        }

        else -> {
            // The callback is not invoked for an unrecognized command name.
            val logger = Logger.getLogger("__tcfapi")
            logger.logE("__tcfapi Unknown command.")
        }
    }
}

/**
 * Returns the shared file-level handler rather than a new one.
 */
fun getEventStatusListenerHandler(): EventStatusListenerCommandHandler {
    return eventStatusListenerHandler
}
