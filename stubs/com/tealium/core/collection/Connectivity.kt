// Stand-in for Tealium's Kotlin SDK (analytics, not served); see core/Tealium.kt.
package com.tealium.core.collection

import com.tealium.core.CollectorFactory
import com.tealium.core.Collectors

/** Stand-in for Tealium's connectivity collector (see [com.tealium.core.Tealium]). */
private object ConnectivityCollector : CollectorFactory

val Collectors.Connectivity: CollectorFactory
    get() = ConnectivityCollector
