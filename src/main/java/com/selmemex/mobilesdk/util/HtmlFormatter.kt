/*
 * Turns an HTML string into a styled Spanned, rewriting list tags first so that the custom tag
 * handler can render them.
 */
package com.selmemex.mobilesdk.util

import android.text.SpannableString
import android.text.Spanned
import androidx.core.text.HtmlCompat

object HtmlFormatter {
    fun formatHtml(html: String?): Spanned {
        // List tags are renamed so that ListTagHandler receives them; style blocks are dropped
        return if (html == null) SpannableString("") else {
            var parsed = html
            parsed = parsed.replace("(?i)<ul[^>]*>".toRegex(), "<unordered>")
            parsed = parsed.replace("(?i)</ul>".toRegex(), "</unordered>")
            parsed = parsed.replace("(?i)<ol[^>]*>".toRegex(), "<ordered>")
            parsed = parsed.replace("(?i)</ol>".toRegex(), "</ordered>")
            parsed = parsed.replace("(?i)<li[^>]*>".toRegex(), "<listitem>")
            parsed = parsed.replace("(?i)</li>".toRegex(), "</listitem>")
            // The lazy [\s\S] match spans newlines and stops at the first closing tag, so each
            // style block and its CSS is removed on its own.
            parsed = parsed.replace("(?i)<style([\\s\\S]+?)</style>".toRegex(), "")
            // Android's parser passes unknown tags such as <unordered> and <listitem> to the tag
            // handler instead of ignoring them.
            HtmlCompat.fromHtml(parsed, HtmlCompat.FROM_HTML_MODE_LEGACY, null, ListTagHandler())
        }
    }
}
