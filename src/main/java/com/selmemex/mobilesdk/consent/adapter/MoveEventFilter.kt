/*
 * A touch listener that returns true only for ACTION_MOVE. Because true marks an event as
 * consumed, drags stop at this listener while other touch events still reach the view.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.MotionEvent
import android.view.View

internal object MoveEventFilter : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = event?.actionMasked == MotionEvent.ACTION_MOVE
}
