/*
 * Binds one vendor row. It sets the name and an on/off status label, both colored with the
 * paragraph color, and the given font. It adds a ripple and a click that reports the vendor to
 * VendorSwitchListener, and tints the status text's right-hand drawable. The on/off state comes
 * from the isVendorTurnedOn argument, not from the item.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.graphics.Color

import androidx.core.graphics.drawable.DrawableCompat

import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.addRippleEffect
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setTextColorSafely

object VendorBinder {
    @JvmStatic
    fun bindVendor(
        holder: VendorHolder,
        listener: VendorSwitchListener,
        vendor: VendorAdapterItem,
        position: Int,
        fontName: String?,
        isVendorTurnedOn: Boolean
    ) {
        // Text
        holder.groupNameText.text = vendor.name
        holder.groupNameText.setTextColorSafely(ConfigStore.uiConfig?.paragraphFontColor)
        holder.groupNameText.applyCustomFont(fontName)

        // Ripple effect
        holder.parentSwitchLayout.addRippleEffect(ConfigStore.uiConfig?.paragraphFontColor)
        holder.parentSwitchLayout.setOnClickListener {
            // A vendor with a null id is reported as 9999, together with the adapter position
            // captured at bind time.
            listener.onVendorSwitched(vendor.id ?: 9999, position)
        }

        // Switch-like text
        holder.statusTextView.text = if (isVendorTurnedOn) {
            ConfigStore.langLocalization?.on
        } else {
            ConfigStore.langLocalization?.off
        }

        holder.statusTextView.setTextColorSafely(ConfigStore.uiConfig?.paragraphFontColor)
        holder.statusTextView.applyCustomFont(fontName)

        // Tint the right-hand compound drawable
        val drawable = holder.statusTextView.compoundDrawables
        if (drawable.isNotEmpty()) {
            // compoundDrawables holds four entries in left, top, right, bottom order, so index 2
            // is the right-hand drawable. It may be null when none is set.
            val rightArrowDrawable = holder.statusTextView.compoundDrawables[2]
            rightArrowDrawable?.let {
                // The tint runs only for a non-blank color. Color.parseColor throws
                // IllegalArgumentException if the string is not a color it can parse.
                if (ConfigStore.uiConfig?.paragraphFontColor.isNullOrBlank().not()) {
                    val wrappedDrawable = DrawableCompat.wrap(it)
                    DrawableCompat.setTint(wrappedDrawable, Color.parseColor(ConfigStore.uiConfig?.paragraphFontColor))
                }
            }
        }
    }
}
