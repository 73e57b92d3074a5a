package com.selmemex.mobilesdk.model

/**
 * Where a consent came from, as the audit log records it: the consent screens, or the app through
 * the SDK's API.
 */
enum class EventOrigin {
    MANAGER,
    API
}
