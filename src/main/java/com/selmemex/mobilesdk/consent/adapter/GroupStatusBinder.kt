/*
 * Binds a group row that shows its state as an on/off text instead of a switch. Tapping the row
 * sends the vendor id and position to the RangeChangeListener. Colors come from the shared
 * ConfigStore.uiConfig rather than from a parameter. The paragraph color is used for the name, the
 * status text, the ripple and the status icon.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.ui.addRippleEffect
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setTextColorSafely

fun bindGroupStatus(
    holder: GroupStatusHolder,
    listener: RangeChangeListener,
    vendor: VendorAdapterItem,
    position: Int,
    fontName: String?,
    isGroupActive: Boolean,
) {
    // Custom vendors show their name as is, and other vendors have it formatted through the
    // asterisk string resource.
    holder.groupName.text =
        if (vendor.isCustom == true) vendor.name else holder.parentSwitchLayout.context.getString(R.string.asterisk, vendor.name)
    holder.groupName.setTextColorSafely(ConfigStore.uiConfig?.paragraphFontColor)
    holder.groupName.applyCustomFont(fontName)
    holder.parentSwitchLayout.addRippleEffect(ConfigStore.uiConfig?.paragraphFontColor)
    holder.parentSwitchLayout.setOnClickListener {
        // A vendor with a null id is reported with 9999 in its place.
        listener.onRangeChanged(vendor.id ?: 9999, position)
    }
    val localization = ConfigStore.localization
    // If localization is null, the status text is set to null and the label shows nothing.
    val statusText = if (isGroupActive) localization?.on else localization?.off
    holder.statusTextView.text = statusText
    holder.statusTextView.setTextColorSafely(ConfigStore.uiConfig?.paragraphFontColor)
    holder.statusTextView.applyCustomFont(fontName)
    if (holder.statusTextView.compoundDrawables.isNotEmpty()) {
        // Index 2 of compoundDrawables is the right-hand icon. The guard skips tinting for a null
        // or blank color, but a non-blank color that Color.parseColor cannot read makes it throw.
        val endDrawable: Drawable? = holder.statusTextView.compoundDrawables[2]
        if (endDrawable != null && !ConfigStore.uiConfig?.paragraphFontColor.isNullOrBlank()) {
            DrawableCompat.setTint(
                DrawableCompat.wrap(endDrawable),
                Color.parseColor(ConfigStore.uiConfig?.paragraphFontColor),
            )
        }
    }
}
