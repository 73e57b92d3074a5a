package com.selmemex.mobilesdk.util

import android.text.Editable
import android.text.Html
import android.text.Spanned
import org.xml.sax.XMLReader

/**
 * Lays out the list tags that HtmlFormatter renames: each <listitem> goes on its own line, indented
 * one step a list level, with a bullet for <unordered> lists and its number for <ordered> ones.
 */
class ListTagHandler : Html.TagHandler {
    /** One entry an open list: the number of its last item, or -1 for an unordered list. */
    private val lists = ArrayDeque<Int>()
    /** One entry an open item: where its text starts and its marker. */
    private val items = ArrayDeque<Pair<Int, String>>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        when (tag.lowercase()) {
            "unordered" -> if (opening) lists.addLast(-1) else lists.removeLastOrNull()
            "ordered" -> if (opening) lists.addLast(0) else lists.removeLastOrNull()
            "listitem" -> if (opening) {
                endLine(output)
                val number = lists.lastOrNull() ?: -1
                if (number >= 0) lists[lists.lastIndex] = number + 1
                items.addLast(output.length to if (number < 0) "•" else "${number + 1}.")
            } else {
                endLine(output)
                val (start, marker) = items.removeLastOrNull() ?: return
                if (start == output.length) return
                output.setSpan(
                    IndentedTextSpan(INDENT, (lists.size - 1).coerceAtLeast(0), marker),
                    start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    private fun endLine(output: Editable) {
        if (output.isNotEmpty() && output.last() != '\n') output.append('\n')
    }

    private companion object {
        const val INDENT = 40
    }
}
