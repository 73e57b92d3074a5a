/*
 * Binds a vendor row with its name and a switch. Tapping the row sends the vendor id and position
 * to onItemRangeSelected, and tapping the switch sends only the position to onItemSelected. The
 * checked state is set directly from the item, so toggling reaches the listener only through these
 * click callbacks.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.content.Context
import android.view.View
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.ui.addRippleEffect
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.isDarkMode
import com.selmemex.mobilesdk.ui.setSwitchTheme
import com.selmemex.mobilesdk.ui.setTextColorSafely

fun bindVendor(
    holder: VendorGroupHolder,
    switchListener: SelectionListener,
    vendor: VendorAdapterItem,
    position: Int,
    ctx: Context,
    regularFontName: String,
) {
    holder.groupName.text =
        if (vendor.isCustom == true) vendor.name else ctx.getString(R.string.asterisk, vendor.name)
    holder.parentSwitchLayout.addRippleEffect(ConfigStore.uiConfig?.paragraphFontColor)
    // The switch shows only when claimsConsent is true; a null value hides it.
    holder.groupSwitch.visibility = if (vendor.claimsConsent == true) View.VISIBLE else View.GONE
    holder.switchLabel.text = ""
    // A null isTurned leaves the switch unchecked.
    holder.groupSwitch.isChecked = vendor.isTurned == true
    // MoveTouchListener consumes only move events, so a drag cannot slide the switch while taps
    // still reach the click listener below.
    holder.groupSwitch.setOnTouchListener(MoveTouchListener)
    holder.groupSwitch.setSwitchTheme(ctx.isDarkMode(), ctx)
    holder.groupName.setTextColorSafely(ConfigStore.uiConfig?.paragraphFontColor)
    holder.parentSwitchLayout.setOnClickListener {
        // A vendor with a null id is reported with 9999 in its place, as in bindGroupStatus.
        switchListener.onItemRangeSelected(vendor.id ?: 9999, position)
    }
    holder.groupSwitch.setOnClickListener {
        switchListener.onItemSelected(position)
    }
    holder.groupName.applyCustomFont(regularFontName)
    holder.switchLabel.applyCustomFont(regularFontName)
}
