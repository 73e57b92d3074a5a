// Stand-in for Tealium's Kotlin SDK (analytics, not served); see core/Tealium.kt.
package com.tealium.core.collection

import com.tealium.core.CollectorFactory
import com.tealium.core.Collectors

/** Stand-in for Tealium's app data collector (see [com.tealium.core.Tealium]). */
private object AppCollector : CollectorFactory

val Collectors.App: CollectorFactory
    get() = AppCollector
