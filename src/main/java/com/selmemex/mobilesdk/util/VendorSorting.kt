/*
 * Orders vendors by name. Names whose first character is a letter or digit come first and are
 * compared case-insensitively in the default locale. Two names that both start otherwise are
 * compared as they stand.
 */
package com.selmemex.mobilesdk.util

import com.selmemex.mobilesdk.model.Vendor
import java.util.Locale

class VendorSorting {
    companion object NameComparator : Comparator<Vendor> {
        override fun compare(v1: Vendor, v2: Vendor) = when {
            // A null or empty name compares equal to any vendor.
            v1.name.isNullOrEmpty() or v2.name.isNullOrEmpty() -> 0
            // "#a" against "!b" uses plain String ordering.
            !(v1.name!!.first().isLetterOrDigit() || v2.name!!.first().isLetterOrDigit()) -> {
                v1.name!!.compareTo(v2.name!!)
            }
            else -> when {
                // "#x" against "Apple" gives 1, placing the symbol-led name after it.
                !v1.name!!.first().isLetterOrDigit() -> 1
                !v2.name!!.first().isLetterOrDigit() -> -1
                else -> with(v1.name!!.lowercase(Locale.getDefault())) {
                    compareTo(v2.name!!.lowercase(Locale.getDefault()))
                }
            }
        }
    }
}
