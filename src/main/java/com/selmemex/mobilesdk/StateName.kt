package com.selmemex.mobilesdk

/**
 * The SDK's state (STUB, LOADING, LOADED, ERROR) and the consent screens' state (VISIBLE, HIDDEN,
 * DISABLED).
 */
enum class StateName {
    STUB,
    LOADING,
    LOADED,
    VISIBLE,
    HIDDEN,
    DISABLED,
    ERROR
}
