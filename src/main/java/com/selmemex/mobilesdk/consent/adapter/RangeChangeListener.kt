/*
 * Callback reporting a range by start position and item count.
 */
package com.selmemex.mobilesdk.consent.adapter

interface RangeChangeListener {
    fun onRangeChanged(startRemoved: Int, count: Int)
}
