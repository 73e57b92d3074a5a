package com.selmemex.mobilesdk.consent.adapter

import android.view.MotionEvent
import android.view.View

/**
 * Consumes move events so the switch is not dragged.
 */
internal object MoveTouchListener : View.OnTouchListener {
    /**
     * Consumes only ACTION_MOVE. Down and up pass through, so taps still reach the switch.
     */
    override fun onTouch(
        view: View?,
        event: MotionEvent?,
    ): Boolean = event != null && event.actionMasked == MotionEvent.ACTION_MOVE
}
