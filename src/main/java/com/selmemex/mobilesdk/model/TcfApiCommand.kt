package com.selmemex.mobilesdk.model

/**
 * The TCF v2 API commands that __tcfapi answers, by the names the TCF gives them.
 */
enum class TcfApiCommand(val commandName: String) {
    GET_TC_DATA("getTCData"),
    PING("ping"),
    ADD_EVENT_LISTENER("addEventListener"),
    REMOVE_EVENT_LISTENER("removeEventListener")
}
