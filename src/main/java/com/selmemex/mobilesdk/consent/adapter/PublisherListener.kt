/*
 * Callbacks fired by the consent-to-all row's publisher, switch and toggle.
 */
package com.selmemex.mobilesdk.consent.adapter

interface PublisherListener {
    fun onPublisherClicked(vendorId: Int)
    fun onInfoClicked()
    fun onConsentToAllChanged(consent: Boolean)
}
