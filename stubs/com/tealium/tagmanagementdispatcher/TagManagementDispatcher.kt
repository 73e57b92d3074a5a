// Stand-in for Tealium's Kotlin SDK (analytics, not served); see core/Tealium.kt.
package com.tealium.tagmanagementdispatcher

import com.tealium.core.DispatcherFactory

/** Stand-in for Tealium's tag management dispatcher (see [com.tealium.core.Tealium]). */
object TagManagementDispatcher : DispatcherFactory
