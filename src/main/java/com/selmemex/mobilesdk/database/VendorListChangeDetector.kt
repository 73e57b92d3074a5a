/*
 * Compares the cached vendor list with the server's list and records the outcome in
 * ConsentStorage.isGvlUpdated, which ConsentDisplayPolicy reads to apply the vendorChange
 * redisplay interval. When the configuration names vendor ids, only those vendors are compared,
 * first by their joined names and then by their per-vendor lists; otherwise only the ordered
 * vendor ids are compared.
 */
package com.selmemex.mobilesdk.database

import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.storage.ConsentStorage

internal class VendorListChangeDetector() {

    fun detectVendorChange(
            cachedVendorList : VendorList?,
            serverList: VendorList,
            storage: ConsentStorage?,
            configuration: Configuration?) {

        var isDifference = false

        // With nothing cached, as on a first fetch, the flag is cleared rather than treated as a
        // change.
        if (cachedVendorList == null) {
            storage?.isGvlUpdated = isDifference
            return
        }

        val vendorIds: MutableSet<Int> = configuration?.consentDataConfig?.vendors ?: mutableSetOf()

        if (vendorIds.isNotEmpty()) {

            val oldGVLFiltered = cachedVendorList.vendorsList?.filter { vendor -> vendor.id in vendorIds }
            val newGVLFiltered = serverList.vendorsList?.filter { vendor -> vendor.id in vendorIds }

            // Names are joined in list order, so an added, removed, renamed or reordered
            // configured vendor changes the string and sets the flag at once.
            val cachedNames = buildString {
                oldGVLFiltered?.forEach { append(it.name) }
            }
            val vendorListNames = buildString {
                newGVLFiltered?.forEach { append(it.name) }
            }

            if (cachedNames != vendorListNames) {
                //New vendors appear
                storage?.isGvlUpdated = true
                return
            }

            if (oldGVLFiltered != null) {
                for (item in oldGVLFiltered) {

                    //TODO: should we check on null here?
                    val matchingItem = newGVLFiltered?.find { it.id == item.id }

                    // A true result from compareLists on any of these five lists marks a change
                    // and stops the loop; each list must be non-null on both sides because of the
                    // !!.
                    if (item.purposes!!.compareLists(matchingItem?.purposes!!) ||
                            item.specialPurposes!!.compareLists(matchingItem.specialPurposes!!) ||
                            item.features!!.compareLists(matchingItem.features!!) ||
                            item.specialFeatures!!.compareLists(matchingItem.specialFeatures!!) ||
                            item.legIntPurposes!!.compareLists(matchingItem.legIntPurposes!!)) {

                        isDifference = true
                        break
                    }
                }
            }

        } else {

            // A missing vendorsList counts as no vendors.
            val cachedVendorsIds = cachedVendorList.vendorsList?.map { it.id } ?: emptyList()
            val vendorListIds = serverList.vendorsList?.map { it.id } ?: emptyList()

            isDifference = cachedVendorsIds.compareLists(vendorListIds)
        }

        // A null storage leaves nothing recorded.
        storage?.isGvlUpdated = isDifference
    }
}
