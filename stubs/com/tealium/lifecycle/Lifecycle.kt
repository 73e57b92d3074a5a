// Stand-in for Tealium's Kotlin SDK (analytics, not served); see core/Tealium.kt.
package com.tealium.lifecycle

import com.tealium.core.ModuleFactory

/** Stand-in for Tealium's lifecycle module (see [com.tealium.core.Tealium]). */
object Lifecycle : ModuleFactory
