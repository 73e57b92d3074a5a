// Stand-in for Tealium's Kotlin SDK (analytics, not served); see core/Tealium.kt.
package com.tealium.dispatcher

/** Stand-in for Tealium's tracked events (see [com.tealium.core.Tealium]). */
interface Dispatch

/** Stand-in for Tealium's screen view event (see [com.tealium.core.Tealium]). */
data class TealiumView(val viewName: String, val data: Map<String, Any>) : Dispatch
