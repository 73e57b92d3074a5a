/*
 * Callback reporting a vendor id and its adapter position when clicked.
 */
package com.selmemex.mobilesdk.consent.adapter

interface VendorSwitchListener {
    fun onVendorSwitched(id: Int, position: Int)
}
