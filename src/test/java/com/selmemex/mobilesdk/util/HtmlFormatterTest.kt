/*
 * Runs HtmlFormatter.formatHtml on text with a style block, an upper-case list tag with
 * attributes, and a nested ordered list. The style content is dropped, each list item ends up on a
 * line of its own, and each item gets an IndentedTextSpan covering its text.
 */
package com.selmemex.mobilesdk.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The SDK's HTML texts: list items on lines of their own, each indented with its marker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HtmlFormatterTest {
    @Test
    fun listsGetOneIndentedLineAnItem() {
        val text = HtmlFormatter.formatHtml(
            "Intro<style>p{}</style><UL class=\"x\"><li>One</li><li>Two<ol><li>Sub</li></ol></li></UL>End"
        )
        assertEquals("Intro\nOne\nTwo\nSub\nEnd", text.toString())
        val spans = text.getSpans(0, text.length, IndentedTextSpan::class.java)
        // Sorting makes the order of spans irrelevant; the outer item's span also covers its
        // nested item's line, so nesting shows as overlapping spans.
        assertEquals(listOf("One\n", "Sub\n", "Two\nSub\n"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }.sorted())
    }
}
