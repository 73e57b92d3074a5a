/*
 * Carries an app id and a fallback Configuration into LRPrivacyManager.configure.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.configuration.Configuration

data class LRPrivacyManagerConfig(
    val appId: String,
    val fallbackConfiguration: Configuration
)
