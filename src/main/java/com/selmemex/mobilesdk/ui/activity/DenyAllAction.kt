/*
 * Revokes all consent for the manager origin. When the SDK calls back, it fires
 * DENY_ALL_BUTTON_CLICKED and then USER_ACTION_COMPLETE. Neither success nor error is checked.
 */
package com.selmemex.mobilesdk.ui.activity

import com.selmemex.mobilesdk.ConsentSdk
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.lrcallbacks.LRCompletionHandlerCallback
import com.selmemex.mobilesdk.model.EventOrigin

internal fun ParentHomeScreen.denyAll() {
    ConsentSdk.instance.revokeAllForOrigin(
        object : LRCompletionHandlerCallback {
            override fun invoke(success: Boolean, error: com.selmemex.mobilesdk.Error?) {
                ConsentSdk.instance.fireEvent(LREvent.DENY_ALL_BUTTON_CLICKED)

                ConsentSdk.instance.fireEvent(LREvent.USER_ACTION_COMPLETE)
            }
        }, eventOrigin = EventOrigin.MANAGER)
}
