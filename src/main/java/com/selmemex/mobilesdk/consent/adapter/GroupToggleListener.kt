/*
 * Callbacks for group consent changes and group detail requests.
 */
package com.selmemex.mobilesdk.consent.adapter

interface GroupToggleListener {
    fun onGroupToggled(consentGiven: Boolean)
    fun onGroupConsentChanged(consent: Boolean)
    fun onGroupDetailsClicked()
}
