// Stand-in for Tealium's Kotlin SDK (analytics, not served); see core/Tealium.kt.
package com.tealium.core

import android.app.Application

/**
 * Stand-in for Tealium's config (see [Tealium]): what the app sets, kept as given.
 */
class TealiumConfig(
    val application: Application,
    val accountName: String,
    val profileName: String,
    val environment: Environment,
    val collectors: MutableSet<CollectorFactory>,
    val dispatchers: MutableSet<DispatcherFactory>,
    val modules: MutableSet<ModuleFactory>
)

/** Stand-in for Tealium's environments (see [Tealium]). */
enum class Environment { PROD }

/** Stand-ins for Tealium's collector, dispatcher and module kinds (see [Tealium]). */
interface CollectorFactory

interface DispatcherFactory

interface ModuleFactory

/** Stand-in for Tealium's collectors (see [Tealium]); each is an extension property in `collection`. */
object Collectors
