// Stand-in for Tealium's Kotlin SDK (analytics, not served); see core/Tealium.kt.
package com.tealium.core

import android.util.Log
import com.tealium.dispatcher.Dispatch

/**
 * Stand-in for Tealium's Kotlin SDK (analytics; not served): named instances that keep their config
 * and log what they track.
 */
class Tealium private constructor(private val key: String, val config: TealiumConfig) {

    fun track(dispatch: Dispatch) {
        Log.i("Tealium", "$key (${config.accountName}/${config.profileName}/${config.environment}) tracks $dispatch")
    }

    companion object {
        private val instances = mutableMapOf<String, Tealium>()

        fun create(name: String, config: TealiumConfig): Tealium =
            Tealium(name, config).also { instances[name] = it }

        fun get(name: String): Tealium? = instances[name]
    }
}
