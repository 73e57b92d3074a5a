/*
 * Binds the consent-to-all header row of a consent list. It shows the publisher group views only
 * when the item's isCustom is true, and fills the publisher switch and name. It wires a text
 * toggle that reports each flip to PublisherListener. It then applies colors from
 * ConfigStore.uiConfig and the regular font. The text and visibility work runs only when
 * ConfigStore.langLocalization is non-null, the colors only when uiConfig is non-null, and the
 * fonts on every bind.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.content.Context
import android.view.View

import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.addRippleEffect
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.applyTextColorSelector
import com.selmemex.mobilesdk.ui.isDarkMode
import com.selmemex.mobilesdk.ui.setStartAndEndIcon
import com.selmemex.mobilesdk.ui.setSwitchTheme
import com.selmemex.mobilesdk.ui.setTextColorSafely
import com.selmemex.mobilesdk.ui.underlineText

object ConsentAllBinder {
    @JvmStatic
    fun bindConsentAll(
        holder: ConsentAllHolder,
        publisherListener: PublisherListener,
        vendorAdapterItem: VendorAdapterItem,
        ctx: Context,
        publisherId: Int,
        regularFontName: String
    ) {
        // When langLocalization is null, this block sets no visibility, label, listener or switch
        // state on the holder.
        ConfigStore.langLocalization?.let { localization ->
            val visibility = if (vendorAdapterItem.isCustom == true) View.VISIBLE else View.GONE
            holder.groupNameText.visibility = visibility
            holder.groupSwitchText.visibility = visibility
            holder.thirdPartyText.visibility = visibility
            holder.groupSwitch.visibility = visibility

            // Consent to all
            var toggleValueConsentAll = ConfigStore.consentToAllGiven

            (holder.consentAllText).underlineText(
                if (toggleValueConsentAll) localization.revokeConsentToAll else localization.giveConsentToAll
            )
            (holder.consentAllText).setOnClickListener {
                // The lambda captures this local var, so each click flips it and the label
                // follows. For example, starting from consentToAllGiven false, the first click
                // makes it true, shows revokeConsentToAll and reports true. It is not written back
                // to ConfigStore here, and a later bind starts again from
                // ConfigStore.consentToAllGiven.
                toggleValueConsentAll = !toggleValueConsentAll
                (holder.consentAllText).underlineText(
                    if (toggleValueConsentAll) localization.revokeConsentToAll else localization.giveConsentToAll
                )
                publisherListener.onConsentToAllChanged(toggleValueConsentAll)
            }

            // Publisher item
            holder.groupSwitchText.text = ""
            // Tapping the switch reports onInfoClicked, not a consent change.
            holder.groupSwitch.setOnClickListener { publisherListener.onInfoClicked() }
            holder.groupSwitch.visibility = visibility
            // MoveEventFilter consumes move events on the switch and lets taps through to the
            // click listener above.
            holder.groupSwitch.setOnTouchListener(MoveEventFilter)
            // A null isTurned shows the switch unchecked.
            holder.groupSwitch.isChecked = vendorAdapterItem.isTurned ?: false
            holder.groupSwitch.setSwitchTheme(ctx.isDarkMode(), ctx)
            holder.groupNameText.text = ConfigStore.configuration?.consentDataConfig?.publisher?.name
            // A click anywhere on the publisher row passes the caller's publisherId, not an id
            // taken from the item.
            holder.publisherLayout.setOnClickListener { publisherListener.onPublisherClicked(publisherId) }
            holder.thirdPartyText.text = localization.thirdPartyVendors
        }

        ConfigStore.uiConfig?.let {
            (holder.consentAllText).applyTextColorSelector(it.accentFontColor)
            holder.groupNameText.setTextColorSafely(it.paragraphFontColor)
            holder.publisherLayout.addRippleEffect(it.paragraphFontColor)
            holder.groupNameText.setStartAndEndIcon(0, 0)

            holder.thirdPartyText.setTextColorSafely(it.tabTitleFontColor)
        }


        // Fonts are applied even when both localization and uiConfig are null.
        holder.consentAllText.applyCustomFont(regularFontName)
        holder.groupNameText.applyCustomFont(regularFontName)
        holder.groupSwitchText.applyCustomFont(regularFontName)
        holder.thirdPartyText.applyCustomFont(regularFontName)
    }
}
