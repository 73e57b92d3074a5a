/*
 * Turns consent choices and the vendor list into an AC string, caches it and writes it to consent
 * storage. A public call starts an IO coroutine that works out which vendor ids are allowed, then
 * a Default coroutine that generates the string from those ids and persists it.
 * `collectAllowedVendorIds` decides the ids by intersecting the required purposes, the allowed
 * vendors and the ATP vendors. The cached value starts as whatever storage already holds.
 */
package com.selmemex.mobilesdk.acstring

import com.selmemex.mobilesdk.ConfigManager
import com.selmemex.mobilesdk.VendorListManager
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.storage.ConsentStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds and maintains the AC string.
 *
 * Combines [ConsentData] with the vendor list and produces an AC string
 * that is stored in [consentStorage].
 *
 * @param vendorListManager The source of the vendor list.
 * @param consentStorage Persists the AC string.
 * @param configManager Provides the consent data configuration.
 * @param acStringGenerator Generates the AC string from the allowed vendor ids.
 */
internal class ConsentDataManager(
    private val vendorListManager: VendorListManager?,
    private val consentStorage: ConsentStorage?,
    private val configManager: ConfigManager?,
    private val acStringGenerator: AcStringGenerator
) {

    private var cachedTcString: String? = consentStorage?.addtlConsent

    /**
     * Returns at once; a save may first prune `consentData` in place before the ids are gathered.
     * Concurrent calls run in separate, unordered coroutines.
     */
    fun syncConsentData(consentData: ConsentData?) {
        CoroutineScope(Dispatchers.IO).launch {
            val ids = collectAllowedVendorIds(consentData, save = true)
            CoroutineScope(Dispatchers.Default).launch {
                updateConsentString(ids)
            }
        }
    }

    /**
     * With save false both the purpose set and the ATP vendor set stay empty, so this always
     * generates the string from an empty id set.
     */
    fun refreshConsent() {
        CoroutineScope(Dispatchers.IO).launch {
            val ids = collectAllowedVendorIds(consentData = null, save = false)
            CoroutineScope(Dispatchers.Default).launch {
                updateConsentString(ids)
            }
        }
    }

    /**
     * A vendor's id survives only if every required purpose is allowed overall, the vendor is an
     * ATP vendor, it is allowed, and its own purposes cover the required ones. For example, 20123
     * becomes 123.
     */
    private suspend fun collectAllowedVendorIds(consentData: ConsentData?, save: Boolean): MutableSet<Int> {
        val vendorList = vendorListManager?.fallbackVendorList
        var allowedPurposes: MutableSet<Int> = mutableSetOf()
        var allowedVendors: MutableSet<Int> = mutableSetOf()
        // Allowed purposes and vendors are only gathered when the consent data is being saved
        if (save) {
            if (consentData != null) {
                pruneConsentData(consentData, vendorList)
            }
            // Both collectors fall back to the vendor list when the consent data or its field is
            // null.
            allowedPurposes = collectPurposeIds(consentData, vendorList)
            allowedVendors = collectVendorIds(consentData, vendorList)
        }

        val atpVendors = filterAtpVendors(save, vendorList)

        val allowedIds = if (allowedPurposes.containsAll(AcStringRequirements.purposeIds())) {
            atpVendors.filter { vendor ->
                allowedVendors.contains(vendor.id) &&
                    vendor.purposes?.containsAll(AcStringRequirements.purposeIds()) == true
            }
                .toMutableSet()
        } else {
            mutableSetOf()
        }

        // The AC string uses vendor ids shifted down by 20000
        return allowedIds.map { it.id - 20000 }.toMutableSet()
    }

    /**
     * Allowed purposes outside 1..24 are dropped. With no consent purposes, every purpose of every
     * listed vendor counts, and vendors with null purposes add none.
     */
    private fun collectPurposeIds(consentData: ConsentData?, vendorList: VendorList?): MutableSet<Int> {
        consentData?.purposesAllowed?.let { allowedPurposeIds ->
            return allowedPurposeIds.filter { it in 1..24 }.toMutableSet()
        }
        vendorList?.vendorsList?.let { vendors ->
            return vendors.flatMap { it.purposes ?: emptyList() }.toMutableSet()
        }
        return mutableSetOf()
    }

    /**
     * The id must be strictly above 20000, so 20000 itself is dropped both here and in the
     * fallback.
     */
    private fun collectVendorIds(consentData: ConsentData?, vendorList: VendorList?): MutableSet<Int> {
        consentData?.vendorsAllowed?.let { allowedVendorIds ->
            return allowedVendorIds.filter { it > 20000 }.toMutableSet()
        }
        vendorList?.vendorsList?.let { vendors ->
            return vendors
                .map { it.id }
                .filter { it > 20000 }
                .toMutableSet()
        }
        return mutableSetOf()
    }

    private suspend fun filterAtpVendors(save: Boolean, vendorList: VendorList?): MutableSet<Vendor> {
        if (save) {
            // A vendor needs a non-empty purpose list and the ATP flag.
            return vendorList?.vendorsList?.filter { vendor ->
                !vendor.purposes.isNullOrEmpty() && vendor.isFromATPList
            }?.toMutableSet() ?: mutableSetOf()
        }
        return mutableSetOf()
    }

    /**
     * Runs only when the configuration lists at least one vendor. If the vendor list or one of its
     * lists is null, the predicate yields false and nothing is removed.
     */
    private suspend fun pruneConsentData(consentData: ConsentData, vendorList: VendorList?) {
        configManager?.configuration?.consentDataConfig?.vendors?.let { configVendors ->
            if (configVendors.isNotEmpty()) {
                val vendorIds = vendorList?.vendorsList?.map { it.id }
                consentData.vendorsAllowed?.removeAll { vendorIds?.contains(it) == false }

                val purposeIds = vendorList?.purposesList?.map { purpose -> purpose.id }
                consentData.purposesAllowed?.removeAll { purposeIds?.contains(it) == false }
            }
        }
    }

    private suspend fun updateConsentString(allowedIds: MutableSet<Int>) {
        // The cache is updated even when there is no storage to write to.
        cachedTcString = acStringGenerator.generateAcString(allowedIds)
        persistTcString()
    }

    private suspend fun persistTcString() {
        consentStorage?.setAddtlConsent(cachedTcString!!)
    }
}
