package com.selmemex.mobilesdk.model.tcfcommands

import android.content.Context

/**
 * Keeps the addEventListener callbacks by listener id. A callback is called at once with the
 * current TCData, which carries its listenerId, then again each time the SDK fires tcloaded,
 * cmpuishown or useractioncomplete (update), until removeEventListener is given that id.
 */
class EventStatusListenerCommandHandler {
    private val listeners = LinkedHashMap<String, Any?>()
    private var lastListenerId = 0
    private var context: Context? = null

    fun addListener(apiVersion: Int, callback: Any?, context: Context?) {
        this.context = context
        val listenerId = (++lastListenerId).toString()
        listeners[listenerId] = callback
        notify(listenerId, callback)
    }

    /**
     * The parameter is the listenerId; as the TCF defines it, the callback is a function of the
     * success flag alone.
     */
    fun removeListener(apiVersion: Int, callback: Any?, parameter: Any?) {
        val removed = listeners.remove(parameter.toString()) != null
        @Suppress("UNCHECKED_CAST")
        (callback as? (Boolean) -> Unit)?.invoke(removed)
    }

    /** A listener may remove itself from its callback, so a copy is walked. */
    fun update() = listeners.toList().forEach { (listenerId, callback) -> notify(listenerId, callback) }

    private fun notify(listenerId: String, callback: Any?) {
        val (tcData, success) = TCDataHandler().tcData(context, null)
        tcData.listenerId = listenerId
        callback.answer(tcData, success)
    }
}
