/*
 * Callbacks for selecting one position or a start-to-end range.
 */
package com.selmemex.mobilesdk.consent.adapter

interface SelectionListener {
    fun onItemSelected(position: Int)
    fun onItemRangeSelected(startPosition: Int, endPosition: Int)
}
