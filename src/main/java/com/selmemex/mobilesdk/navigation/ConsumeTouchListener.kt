/*
 * Touch listener that reports every touch as handled, so none passes through.
 */
package com.selmemex.mobilesdk.navigation

import android.view.MotionEvent
import android.view.View

internal object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }

}
