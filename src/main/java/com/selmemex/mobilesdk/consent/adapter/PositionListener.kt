/*
 * Callback reporting the list position the user selected.
 */
package com.selmemex.mobilesdk.consent.adapter

interface PositionListener {
    fun onPositionSelected(position: Int)
}
