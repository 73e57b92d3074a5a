/*
 * A TextView that, after every layout pass, shrinks its text size one pixel at a time until the
 * text fits the width inside the padding or reaches a floor of 6 scaled pixels. It then runs an
 * optional listener and applies the size. The size starts from the current text size, so it never
 * grows back.
 */
package com.selmemex.mobilesdk.util

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

class AutoFitTextView : TextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    companion object {
        private const val MIN_TEXT_SIZE: Int = 6
    }

    private var minTextSize = MIN_TEXT_SIZE
    private var notifyListener: (() -> Unit)? = null

    fun setTextSizePx(value: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
    }

    private fun fitTextToWidth() {
        val text = text.toString()
        val paddings = paddingLeft + paddingRight
        // MIN_TEXT_SIZE is treated as sp: with scaledDensity 2 the floor is 12px.
        val minTextSize = minTextSize * context.resources.displayMetrics.scaledDensity
        // The usable width leaves out the padding plus one extra pixel.
        val textWidth = width - paddings - 1
        val paint = Paint()
        var fontSize = textSize
        paint.textSize = fontSize
        var textViewSize = paint.measureText(text)
        // For example, text measuring 300px at 40px in a 250px width steps down to 39, 38 and so
        // on, until it measures at most 250px or hits the floor.
        while (textWidth < textViewSize) {
            if (minTextSize >= fontSize) {
                fontSize = minTextSize
                break
            }
            fontSize -= 1
            paint.textSize = fontSize
            textViewSize = paint.measureText(text)
        }
        // The listener runs on every fit pass, even when the size did not change, and before the
        // new size is applied.
        notifyListener?.invoke()

        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        fitTextToWidth()
    }

    fun setNotifyListener(unit: () -> Unit) {
        notifyListener = unit
    }
}
