package com.selmemex.mobilesdk.database

import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList

/**
 * Flattens each vendor's id lists into (vendor id, item id) pairs. The pairs are appended to the
 * caller's lists, which are never cleared, so calling collect twice duplicates them.
 */
internal class VendorPurposeCollector(vendorList: VendorList?,
                                      boundsPairs: MutableList<BoundsPair>,
                                      sizePairs: MutableList<SizePair>,
                                      stepPairs: MutableList<StepPair>,
                                      windowPairs: MutableList<WindowPair>,
                                      countPairs: MutableList<CountPair>,
                                      spanPairs: MutableList<SpanPair>) {

    private val vendorList: VendorList?
    private var boundsPairs: MutableList<BoundsPair>
    private var sizePairs: MutableList<SizePair>
    private var stepPairs: MutableList<StepPair>
    private var windowPairs: MutableList<WindowPair>
    private var countPairs: MutableList<CountPair>
    private var spanPairs: MutableList<SpanPair>

    init {
        this.vendorList = vendorList
        this.boundsPairs = boundsPairs
        this.sizePairs = sizePairs
        this.stepPairs = stepPairs
        this.windowPairs = windowPairs
        this.countPairs = countPairs
        this.spanPairs = spanPairs
    }

    fun collect() {
        // vendorList must be non-null or !! throws. A null or empty vendorsList leaves every list
        // untouched.
        val vendorsList = vendorList!!.vendorsList
        if (vendorsList.isNullOrEmpty()) {
            return
        }

        for (vendor: Vendor in vendorsList) {
            // Mapping: purposes to Bounds, features to Size, specialPurposes to Step,
            // legIntPurposes to Window, flexiblePurposes to Count, specialFeatures to Span. Null
            // lists are skipped. Example: vendor 7 with purposes [1,3] adds BoundsPair(7,1) and
            // BoundsPair(7,3).
            vendor.purposes?.forEach { boundsPairs.add(BoundsPair(vendor.id, it)) }
            vendor.features?.forEach { sizePairs.add(SizePair(vendor.id, it)) }
            vendor.specialPurposes?.forEach { stepPairs.add(StepPair(vendor.id, it)) }
            vendor.legIntPurposes?.forEach { windowPairs.add(WindowPair(vendor.id, it)) }
            vendor.flexiblePurposes?.forEach { countPairs.add(CountPair(vendor.id, it)) }
            vendor.specialFeatures?.forEach { spanPairs.add(SpanPair(vendor.id, it)) }
        }
    }
}
