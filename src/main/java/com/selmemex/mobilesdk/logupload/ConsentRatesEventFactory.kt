package com.selmemex.mobilesdk.logupload

import com.selmemex.mobilesdk.ConfigManager
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.storage.ConsentStorage

/**
 * The event of an audit log: how much of the vendor list the user consented to.
 */
internal object ConsentRatesEventFactory {

    /**
     * Named by its rates: ACCEPT_ALL, DENY_ALL or PARTIAL.
     */
    class ConsentRatesEvent(val purposes: Int, val vendors: Int) {
        var purposesConsented = 0
        var vendorsConsented = 0

        override fun toString() = when {
            purposesConsented == 0 && vendorsConsented == 0 -> "DENY_ALL"
            purposesConsented >= purposes && vendorsConsented >= vendors -> "ACCEPT_ALL"
            else -> "PARTIAL"
        }
    }

    /**
     * Counts the purposes and the vendors of the list, only the configured ones when the
     * configuration names vendors.
     */
    fun create(
        tcString: String,
        secondaryTcString: String,
        vendorList: VendorList,
        configManager: ConfigManager?
    ): ConsentRatesEvent {
        val configured = configManager?.configuration?.consentDataConfig?.vendors.orEmpty()
        return ConsentRatesEvent(
            vendorList.purposesList.orEmpty().size,
            vendorList.vendorsList.orEmpty().count { configured.isEmpty() || it.id in configured }
        )
    }

    /**
     * Counts the consents stored under IABTCF_PurposeConsents and IABTCF_VendorConsents.
     */
    fun populate(event: ConsentRatesEvent, consentStorage: ConsentStorage?) {
        event.purposesConsented = consentStorage?.purposeConsents.orEmpty().count { it == '1' }
        event.vendorsConsented = consentStorage?.vendorConsents.orEmpty().count { it == '1' }
    }
}
