package com.selmemex.mobilesdk.database

import com.selmemex.mobilesdk.model.Stack
import com.selmemex.mobilesdk.model.VendorList

/**
 * Flattens each stack into pairs: purposes become IndexPair and specialFeatures become OffsetPair.
 * Pairs are appended, never cleared.
 */
internal class StackDataCollector(vendorList: VendorList?, indexPairs: MutableList<IndexPair>, offsetPairs: MutableList<OffsetPair>) {

    private val vendorList: VendorList?
    private var indexPairs: MutableList<IndexPair>
    private var offsetPairs: MutableList<OffsetPair>

    init {
        this.vendorList = vendorList
        this.indexPairs = indexPairs
        this.offsetPairs = offsetPairs
    }

    fun collect() {
        // vendorList must be non-null or !! throws. A null or empty stacksList adds nothing.
        val stacksList = vendorList!!.stacksList
        if (stacksList.isNullOrEmpty()) {
            return
        }

        for (stack: Stack in stacksList) {
            stack.purposes?.forEach { indexPairs.add(IndexPair(stack.id, it)) }
            stack.specialFeatures?.forEach { offsetPairs.add(OffsetPair(stack.id, it)) }
        }
    }
}
