package com.selmemex.mobilesdk

import android.content.Context

import com.selmemex.mobilesdk.events.LRPrivacyManagerCallback
import com.selmemex.mobilesdk.lrcallbacks.LRCompletionHandlerCallback
import com.selmemex.mobilesdk.lrcallbacks.LRConfigurationCallback
import com.selmemex.mobilesdk.lrcallbacks.LRGlobalVendorListCallback
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.VendorConsent
import com.selmemex.mobilesdk.model.VendorData
import com.selmemex.mobilesdk.model.configuration.v2.PublisherConfiguration

/**
 * #LRPrivacyManager
 *
 * Bundles all the configuration for the consent SDK
 */
object LRPrivacyManager {

    /**
     * Initialize the CMP.
     *
     * @param context
     * @param lrCompletionHandlerCallback The LRCompletionHandlerCallback to handle the result
     * of the initialization
     */
    fun initialize(context: Context, lrCompletionHandlerCallback: LRCompletionHandlerCallback) {
        // Every method in this object forwards to ConsentSdk.instance. LRPrivacyManager holds no
        // state of its own.
        ConsentSdk.instance.initialize(context, lrCompletionHandlerCallback)
    }

    /**
     * Configure the CMP.
     *
     * @param lrConfiguration The configuration to use
     */
    fun configure(lrConfiguration: LRPrivacyManagerConfig) {
        ConsentSdk.instance.configure(lrConfiguration)
    }

    /**
     * Set listener for consent string changes.
     *
     * @param consentUpdateCallback The listener to be notified when the consent string changes
     */
    fun setConsentStringUpdateCallback(consentUpdateCallback: LRConsentStringUpdateCallback) {
        ConsentSdk.instance.setConsentStringCallback(consentUpdateCallback)
    }

    /**
     * Remove listener for consent string changes.
     */
    fun removeConsentStringUpdateCallback() {
        // Clears the listener set through setConsentStringUpdateCallback. It takes no argument, so
        // it cannot target one listener among several.
        ConsentSdk.instance.clearConsentStringCallback()
    }

    /**
     * Reset the audit id
     */
    fun resetAuditId() {
        // This method is named reset but forwards to regenerateAuditId. getAuditId reads the
        // result.
        ConsentSdk.instance.regenerateAuditId()
    }

    /**
     * Definite consent
     *
     * @param consentData the consent data
     */
    fun giveConsent(callback: LRCompletionHandlerCallback, consentData: ConsentData?) {
        // A null consentData takes the same path as acceptAll, which passes null here.
        ConsentSdk.instance.giveConsent(callback, consentData)
    }

    /**
     * Accept all data
     */
    fun acceptAll(callback: LRCompletionHandlerCallback) {
        // Accept-all is expressed as giveConsent with no consent data, so changing how giveConsent
        // treats null changes this method too.
        ConsentSdk.instance.giveConsent(callback, null)
    }

    /**
     * Revoke all data
     */
    fun revokeAll(callback: LRCompletionHandlerCallback) {
        ConsentSdk.instance.revokeAll(callback)
    }

    /**
     * Sets the language used
     *
     * @param code the language code
     */
    fun setLanguage(code: String) {
        ConsentSdk.instance.setLanguage(code)
    }

    /**
     * Set the callback used by the SDK to communicate the user's preference
     *
     * @param callback the callback handler for receiving the consent data
     */
    fun setLRPrivacyManagerCallback(callback: LRPrivacyManagerCallback) {
        ConsentSdk.instance.setPrivacyCallback(callback)
    }

    /**
     * Remove the currently active callback from the SDK
     */
    fun removeLRPrivacyManagerCallback() {
        ConsentSdk.instance.clearPrivacyCallback()
    }

    /**
     * Store the currently shared Preference to the backup shared Preference
     */
    fun persistSharedPreference() {
        // Pairs with restoreSharedPreference below, which reads back what this stores.
        ConsentSdk.instance.clearPreferences()
    }

    /**
     * Restore the shared Preference from the backup
     */
    fun restoreSharedPreference() {
        ConsentSdk.instance.resetStoredConsent()
    }

    fun getConsentData(): ConsentData? {
        // The result is nullable and is passed through from ConsentSdk unchanged, so callers must
        // handle null.
        return ConsentSdk.instance.getConsentData()
    }

    /**
     * Get the language used
     *
     * @return the language
     */
    fun currentLocale(): String? {
        return ConsentSdk.instance.getLanguage()
    }

    /**
     * Check Consent for a list of [VendorData]
     *
     * @param vendors List of Vendors to check
     * @return list of [VendorConsent] entries, with consent given boolean
     */
    fun checkConsent(vendors: MutableList<VendorData>): List<VendorConsent> {
        // The caller's list is handed over as the same object. The returned list is whatever
        // ConsentSdk builds.
        return ConsentSdk.instance.getVendorConsents(vendors).orEmpty()
    }

    /**
     * Get the publisher configuration
     *
     * @param callback the callback used by the SDK to return the configuration
     */
    fun getConfiguration(callback: LRConfigurationCallback) {
        ConsentSdk.instance.getConfiguration(callback)
    }

    /**
     * Fetch the list of vendors being used globally
     *
     * @param callback the callback receiving the global vendor list
     */
    @Suppress("unused")
    fun getGlobalVendorList(callback: LRGlobalVendorListCallback) {
        ConsentSdk.instance.getGlobalVendorList(callback)
    }

    /**
     * Get the LR version of the consent string
     *
     * @return the consent string
     */
    fun getLRTCString(): String {
        // The LR string maps to the secondary consent string and the IAB TCF string to the primary
        // one. Swapping these calls swaps the two results.
        return ConsentSdk.instance.getSecondaryConsentString().orEmpty()
    }

    /**
     * Get the TCF version of the consent string
     *
     * @return the consent string
     */
    fun getIABTCString(): String {
        // The TCF string is the primary consent string. See getLRTCString for the secondary one.
        return ConsentSdk.instance.getPrimaryConsentString().orEmpty()
    }

    /**
     * Present the configured UI for the CMP
     */
    fun presentUserInterface(callback: LRCompletionHandlerCallback) {
        ConsentSdk.instance.presentUi(callback)
    }

    /**
     * Returns the purpose one treatment flag
     */
    @SuppressWarnings
    fun getPurposeOneTreatment(): Boolean {
        return ConsentSdk.instance.isPurposeOneTreatment()
    }

    /**
     * Get the AuditId
     *
     * @return the audit id
     */
    fun getAuditId(): String? {
        return ConsentSdk.instance.getAuditId()
    }

    /**
     * Returns the publisher configuration.
     */
    @Suppress("unused")
    fun getPublisherTcConfiguration(): PublisherConfiguration? {
        return ConsentSdk.instance.getPublisherConfiguration()
    }
}
