/*
 * A paragraph span that reserves a fixed left margin and draws a marker string in it. The marker
 * is drawn only beside the span's first line, at indent multiplied by factor.
 */
package com.selmemex.mobilesdk.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class IndentedTextSpan(
        private val indent: Int,
        private val factor: Int,
        private val string: String
) : LeadingMarginSpan {
    override fun drawLeadingMargin(canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {
        val spanned = (text as Spanned)
        // Lines that wrap later in the span also call this, but their start differs from the span
        // start, so they get the margin without a marker.
        if (spanned.getSpanStart(this) == start) {
            // With indent 20 and factor 2 the marker is drawn at x = 40, whatever x the layout
            // passes.
            val margin = (indent * factor).toFloat()
            canvas.drawText(this.string, margin, baseline.toFloat(), paint)
        }
    }

    /**
     * Every line reserves the same width, first line or not.
     */
    override fun getLeadingMargin(first: Boolean) = indent
}
