/*
 * Fills a purpose details row from top to bottom: a clickable title with a tinted left arrow, the
 * description, an optional collapsible legal text, and then the consent and legitimate-interest
 * controls. Each control is either a switch that reports to GroupToggleListener or, when it is
 * always on, hidden in favor of one shared "always on" label set by showOnText. Colors come from
 * UiConfig and label texts from LangLocalization. Because holders are recycled, every visibility
 * and listener is set again on each bind instead of being left from the last one.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.isDarkMode
import com.selmemex.mobilesdk.ui.setBackgroundColorSafely
import com.selmemex.mobilesdk.ui.setStartAndEndIcon
import com.selmemex.mobilesdk.ui.setSwitchTheme
import com.selmemex.mobilesdk.ui.setTextColorSafely
import com.selmemex.mobilesdk.ui.toggleVisibility

/**
 * Bind the purpose/group details snippet to the provided holder.
 */
fun bindPurpose(
    type: Int?,
    titleText: String?,
    descriptionText: String?,
    legalDescriptionText: String?,
    holder: PurposeDetailsHolder,
    context: Context,
    descFontName: String?,
    titleFontName: String?,
    listener: GroupToggleListener,
    localization: LangLocalization?,
    config: UiConfig?,
    showConsentIcon: Boolean,
    showLegitimateInterestIcon: Boolean,
    isConsentChecked: Boolean,
    isLegitimateInterestChecked: Boolean,
    isAlwaysConsent: Boolean,
    isLegitimateAlwaysOn: Boolean
) {
    holder.titleTextView.setOnClickListener {
        listener.onGroupDetailsClicked()
    }
    holder.titleTextView.setTextColorSafely(config?.paragraphFontColor)
    holder.titleTextView.setStartAndEndIcon("arrow_left", "no_icon")
    holder.titleTextView.text = titleText

    holder.titleTextView.applyCustomFont(titleFontName)
    holder.divider.setBackgroundColorSafely(config?.accentFontColor)
    // Index 0 of compoundDrawables is the left icon, which here is the arrow set just above. It is
    // tinted only when a non-blank paragraph color exists.
    if (holder.titleTextView.compoundDrawables.isNotEmpty()) {
        val startDrawable = holder.titleTextView.compoundDrawables[0]
        if (startDrawable != null && !config?.paragraphFontColor.isNullOrBlank()){
            DrawableCompat.setTint(DrawableCompat.wrap(startDrawable), Color.parseColor(config?.paragraphFontColor))
        }
    }

    holder.descText.setTextColorSafely(config?.paragraphFontColor)
    holder.descText.applyCustomFont(descFontName)
    holder.descText.text = descriptionText
    // Only the trimmed copy decides whether the legal section is shown; the untrimmed text is what
    // gets displayed at the end of this branch.
    val trimmedLegalText = legalDescriptionText?.trim()
    if (trimmedLegalText.isNullOrBlank()) {
        holder.legalTextView.visibility = View.GONE
        holder.legalDescText.visibility = View.GONE
    } else {
        holder.legalTextView.setTextColorSafely(config?.paragraphFontColor)
        holder.legalTextView.text = localization?.moreInfo
        holder.legalTextView.applyCustomFont(descFontName)
        // The end arrow picks its dark-mode variant here, and the code below tints it with the
        // accent color when one is set.
        holder.legalTextView.setStartAndEndIcon(
            "no_icon",
            if (context.isDarkMode()) "arrow_down_white" else "arrow_down",
        )
        if (holder.legalTextView.compoundDrawables.isNotEmpty()) {
            val drawable = holder.legalTextView.compoundDrawables[2]
            if (drawable != null && !config?.accentFontColor.isNullOrBlank()){
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.parseColor(config?.accentFontColor))
            }
        }

        holder.legalTextView.setOnClickListener {
            holder.legalDescText.toggleVisibility()
        }
        holder.legalDescText.applyCustomFont(descFontName)
        holder.legalDescText.text = legalDescriptionText
        // The legal text is collapsed on every bind, so a recycled row that had been expanded
        // opens closed until its label is tapped again.
        holder.legalDescText.visibility = View.GONE
        holder.legalDescText.setTextColorSafely(config?.paragraphFontColor)
    }

    holder.purposeConsentText.setTextColorSafely(config?.paragraphFontColor)
    holder.purposeConsentText.text = localization?.consent
    holder.purposeConsentText.applyCustomFont(descFontName)
    // A special purpose hides the consent label even when showConsentIcon is true. The
    // legitimate-interest label below is forced visible for that type.
    holder.purposeConsentText.visibility =
        if (!showConsentIcon || type == ConfigStore.SPECIAL_PURPOSE) View.GONE else View.VISIBLE

    holder.legitimateInterestText.setTextColorSafely(config?.paragraphFontColor)
    holder.legitimateInterestText.text = localization?.legitimateInterest
    holder.legitimateInterestText.applyCustomFont(descFontName)
    // Example: for a type other than the special purpose, with showConsentIcon true and
    // showLegitimateInterestIcon false, the consent label shows and this label is hidden.
    holder.legitimateInterestText.visibility =
        if (!showLegitimateInterestIcon && type != ConfigStore.SPECIAL_PURPOSE) View.GONE else View.VISIBLE

    if (!isAlwaysConsent) {
        holder.purposeConsentSwitch.visibility = View.VISIBLE
        holder.purposeConsentSwitch.visibility =
            if (!showConsentIcon) View.GONE else View.VISIBLE
        // A recycled holder still carries the last bind's listener: it is dropped before the
        // checked state is set, so setting it reports no toggle.
        holder.purposeConsentSwitch.setOnCheckedChangeListener(null)
        holder.purposeConsentSwitch.isChecked = isConsentChecked
        holder.purposeConsentSwitch.setSwitchTheme(context.isDarkMode(), context)
        holder.purposeConsentSwitch.setOnCheckedChangeListener { _, isChecked ->
            listener.onGroupToggled(isChecked)
        }
        // The shared "always on" label is hidden here, but the legitimate-interest branch below
        // runs afterwards and can show it again. It therefore ends visible when either
        // isAlwaysConsent or isLegitimateAlwaysOn is true.
        holder.legitimateInterestOnText.visibility = View.GONE
    } else {
        holder.purposeConsentSwitch.visibility = View.GONE
        showOnText(holder, config, localization, descFontName)
    }

    if (!isLegitimateAlwaysOn) {
        // As with the consent switch, the old listener is removed before the checked state is set.
        holder.legitimateInterestSwitch.setOnCheckedChangeListener(null)
        holder.legitimateInterestSwitch.isChecked = isLegitimateInterestChecked
        holder.legitimateInterestSwitch.visibility =
            if (!showLegitimateInterestIcon) View.GONE else View.VISIBLE
        holder.legitimateInterestSwitch.setSwitchTheme(context.isDarkMode(), context)
        // This switch reports through onGroupConsentChanged, while the consent switch reports
        // through onGroupToggled.
        holder.legitimateInterestSwitch.setOnCheckedChangeListener { _, isChecked ->
            listener.onGroupConsentChanged(isChecked)
        }
    } else {
        holder.legitimateInterestSwitch.visibility = View.GONE
        showOnText(holder, config, localization, descFontName)
    }
}

/**
 * Both always-on branches share this one label. If both call it, the second call writes the same
 * values again.
 */
private fun showOnText(
    holder: PurposeDetailsHolder,
    config: UiConfig?,
    localization: LangLocalization?,
    descFontName: String?,
) {
    holder.legitimateInterestOnText.setTextColorSafely(config?.paragraphFontColor)
    holder.legitimateInterestOnText.applyCustomFont(descFontName)
    holder.legitimateInterestOnText.text = localization?.alwaysOn
    holder.legitimateInterestOnText.visibility = View.VISIBLE
}
