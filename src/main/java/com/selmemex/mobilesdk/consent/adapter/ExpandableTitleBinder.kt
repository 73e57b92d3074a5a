/*
 * Fills an expandable title row with its name, the paragraph text color and the regular font, and
 * makes the row layout report its position when tapped.
 */
package com.selmemex.mobilesdk.consent.adapter

import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setTextColorSafely

fun bindExpandableTitle(
    holder: ExpandableTitleHolder,
    regularFontName: String?,
    listener: PositionListener,
    config: UiConfig?,
    name: String,
    position: Int,
) {
    holder.expandTitle.setTextColorSafely(config?.paragraphFontColor)
    holder.expandTitle.text = name
    holder.expandTitle.applyCustomFont(regularFontName)
    // The listener is replaced on every bind and captures this bind's position, so a recycled row
    // reports the position it was last bound to.
    holder.expandableLayout.setOnClickListener {
        listener.onPositionSelected(position)
    }
}
