package com.selmemex.mobilesdk.lrcallbacks

import com.selmemex.mobilesdk.Error
import com.selmemex.mobilesdk.model.configuration.Configuration

/**
 * Given the SDK's configuration, or an error while the SDK is not ready.
 */
fun interface LRConfigurationCallback {
    fun invoke(configuration: Configuration?, error: Error?)
}
