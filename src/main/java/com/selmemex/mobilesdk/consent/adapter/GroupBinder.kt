/*
 * Fills a group header row with the item's name, the tab-title color and the given font. When
 * uiConfig is null, null is passed as the color to setTextColorSafely.
 */
package com.selmemex.mobilesdk.consent.adapter

import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setTextColorSafely

object GroupBinder {
    @JvmStatic
    fun bindGroup(
        holder: GroupHolder,
        vendor: VendorAdapterItem,
        fontName: String?
    ) {
        with(holder) {
            groupNameText.text = vendor.name
            groupNameText.setTextColorSafely(ConfigStore.uiConfig?.tabTitleFontColor)
            groupNameText.applyCustomFont(fontName)
        }
    }
}
