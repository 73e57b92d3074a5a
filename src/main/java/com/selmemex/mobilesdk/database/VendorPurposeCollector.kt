/*
 * Expands each vendor of a VendorList into (vendor id, item id) join rows for six kinds of vendor
 * attributes, appending them to six lists owned by the caller. The lists are held by reference and
 * never cleared, so calling collect twice on the same lists adds every row again.
 */
package com.selmemex.mobilesdk.database

import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList

internal class VendorPurposeCollector(vendorList: VendorList?,
                                      vendorPurposeJoins: MutableList<VendorPurposeJoin>,
                                      vendorFeatureJoins: MutableList<VendorFeatureJoin>,
                                      vendorSpecialPurposeJoins: MutableList<VendorSpecialPurposeJoin>,
                                      vendorLegIntPurposeJoins: MutableList<VendorLegIntPurposeJoin>,
                                      vendorFlexiblePurposeJoins: MutableList<VendorFlexiblePurposeJoin>,
                                      vendorSpecialFeatureJoins: MutableList<VendorSpecialFeatureJoin>) {

    /**
     * Nullable here, but collect requires it to be set.
     */
    private val vendorList: VendorList?
    private var vendorPurposeJoins: MutableList<VendorPurposeJoin>
    private var vendorFeatureJoins: MutableList<VendorFeatureJoin>
    private var vendorSpecialPurposeJoins: MutableList<VendorSpecialPurposeJoin>
    private var vendorLegIntPurposeJoins: MutableList<VendorLegIntPurposeJoin>
    private var vendorFlexiblePurposeJoins: MutableList<VendorFlexiblePurposeJoin>
    private var vendorSpecialFeatureJoins: MutableList<VendorSpecialFeatureJoin>

    /**
     * Stores references rather than copies, so rows added in collect show up in the caller's
     * lists.
     */
    init {
        this.vendorList = vendorList
        this.vendorPurposeJoins = vendorPurposeJoins
        this.vendorFeatureJoins = vendorFeatureJoins
        this.vendorSpecialPurposeJoins = vendorSpecialPurposeJoins
        this.vendorLegIntPurposeJoins = vendorLegIntPurposeJoins
        this.vendorFlexiblePurposeJoins = vendorFlexiblePurposeJoins
        this.vendorSpecialFeatureJoins = vendorSpecialFeatureJoins
    }

    fun collect() {
        // A null or empty vendorsList returns early and leaves all six lists as they were.
        val vendorsList = vendorList!!.vendorsList
        if (vendorsList.isNullOrEmpty()) {
            return
        }

        // Vendors are handled in list order, and within each vendor the six lists are filled in
        // the fixed order below.
        for (vendor: Vendor in vendorsList) {
            // Null lists are skipped. Example: vendor 7 with purposes [1,3] adds
            // VendorPurposeJoin(7,1) and VendorPurposeJoin(7,3).
            vendor.purposes?.forEach { vendorPurposeJoins.add(VendorPurposeJoin(vendor.id, it)) }
            // The other attribute lists follow the same pattern: features [2] and specialFeatures
            // [1] on vendor 7 add VendorFeatureJoin(7,2) and VendorSpecialFeatureJoin(7,1).
            vendor.features?.forEach { vendorFeatureJoins.add(VendorFeatureJoin(vendor.id, it)) }
            vendor.specialPurposes?.forEach { vendorSpecialPurposeJoins.add(VendorSpecialPurposeJoin(vendor.id, it)) }
            vendor.legIntPurposes?.forEach { vendorLegIntPurposeJoins.add(VendorLegIntPurposeJoin(vendor.id, it)) }
            vendor.flexiblePurposes?.forEach { vendorFlexiblePurposeJoins.add(VendorFlexiblePurposeJoin(vendor.id, it)) }
            vendor.specialFeatures?.forEach { vendorSpecialFeatureJoins.add(VendorSpecialFeatureJoin(vendor.id, it)) }
        }
    }
}
