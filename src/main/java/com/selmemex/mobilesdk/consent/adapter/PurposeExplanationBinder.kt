/*
 * Fills the purpose explanation row. The localized IAB explanation is formatted through the
 * star_at_start string resource. The row then gets the paragraph color from the config passed in
 * rather than ConfigStore, and the given font. When wrapContent is true, it is sized to wrap its
 * content.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setTextColorSafely

object PurposeExplanationBinder {
    @JvmStatic
    fun bindExplanation(
        holder: PurposeExplanationHolder,
        context: Context,
        fontName: String?,
        config: UiConfig?,
        wrapContent: Boolean
    ) {

        // When langLocalization is null the text is left as it was, and a null iabExplanation is
        // formatted as an empty string.
        ConfigStore.langLocalization?.let { localization ->
            holder.explanationText.text = context.getString(R.string.star_at_start, localization.iabExplanation.orEmpty())
        }

        // Colors
        holder.explanationText.setTextColorSafely(config?.paragraphFontColor)

        // Font
        holder.explanationText.applyCustomFont(fontName)

        // Layout margins
        if (wrapContent) {
            // These fresh params replace the view's existing ones, so any constraints or margins
            // set in the layout no longer apply and all margins become zero.
            val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 0, 0)
            holder.explanationText.layoutParams = params
        }
    }
}
