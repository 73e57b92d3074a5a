package com.selmemex.mobilesdk.lrcallbacks

import com.selmemex.mobilesdk.Error

/**
 * Told whether an SDK call succeeded; error is null on success. A Java lambda can stand for it.
 */
fun interface LRCompletionHandlerCallback {
    fun invoke(success: Boolean, error: Error?)
}
