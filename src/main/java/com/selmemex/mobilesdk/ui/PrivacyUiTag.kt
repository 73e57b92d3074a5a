package com.selmemex.mobilesdk.ui

/**
 * Marker interface.
 */

internal interface PrivacyUiTag
