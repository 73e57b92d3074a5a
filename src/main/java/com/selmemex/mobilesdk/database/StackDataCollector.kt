/*
 * Produces stack-to-purpose and stack-to-special-feature join rows from a VendorList into lists
 * the caller owns and reads after collect().
 */
package com.selmemex.mobilesdk.database

import com.selmemex.mobilesdk.model.Stack
import com.selmemex.mobilesdk.model.VendorList

/**
 * Flattens each stack into pairs: purposes become StackPurposeJoin and specialFeatures become
 * StackSpecialFeatureJoin.
 * Pairs are appended, never cleared.
 */
internal class StackDataCollector(vendorList: VendorList?, stackPurposeJoins: MutableList<StackPurposeJoin>, stackSpecialFeatureJoins: MutableList<StackSpecialFeatureJoin>) {

    private val vendorList: VendorList?
    private var stackPurposeJoins: MutableList<StackPurposeJoin>
    private var stackSpecialFeatureJoins: MutableList<StackSpecialFeatureJoin>

    /**
     * Keeps the caller's list references, so collect writes straight into them.
     */
    init {
        this.vendorList = vendorList
        this.stackPurposeJoins = stackPurposeJoins
        this.stackSpecialFeatureJoins = stackSpecialFeatureJoins
    }

    fun collect() {
        // vendorList must be non-null here; a null or empty stacksList adds nothing. Example:
        // stack 2 with purposes [1,4] adds StackPurposeJoin(2,1) and StackPurposeJoin(2,4).
        val stacksList = vendorList!!.stacksList
        if (stacksList.isNullOrEmpty()) {
            return
        }

        for (stack: Stack in stacksList) {
            stack.purposes?.forEach { stackPurposeJoins.add(StackPurposeJoin(stack.id, it)) }
            stack.specialFeatures?.forEach { stackSpecialFeatureJoins.add(StackSpecialFeatureJoin(stack.id, it)) }
        }
    }
}
