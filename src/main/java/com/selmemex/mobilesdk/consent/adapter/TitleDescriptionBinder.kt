/*
 * Fills a title-and-description row. The description passes through HtmlFormatter.formatHtml while
 * the title is set as plain text. The title takes the tab title color, the description takes the
 * paragraph color, and both use one font.
 */
package com.selmemex.mobilesdk.consent.adapter

import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setTextColorSafely
import com.selmemex.mobilesdk.util.HtmlFormatter

fun bindTitleDescription(
    titleText: String?,
    descText: String?,
    holder: TitleDescriptionHolder,
    fontName: String?,
    config: UiConfig?,
) {
    holder.descriptionView.text = HtmlFormatter.formatHtml(descText)
    holder.titleView.text = titleText
    holder.titleView.setTextColorSafely(config?.tabTitleFontColor)
    holder.titleView.applyCustomFont(fontName)
    holder.descriptionView.setTextColorSafely(config?.paragraphFontColor)
    holder.descriptionView.applyCustomFont(fontName)
}
