package com.selmemex.mobilesdk.events

/**
 * Ordinals follow declaration order, so inserting or reordering constants changes each constant's
 * ordinal value.
 */
enum class LREvent {
    TC_LOADED,
    CMP_UI_SHOWN,
    USER_ACTION_COMPLETE,
    STUB,
    LOADING,
    LOADED,
    DISABLED,
    AUDIT_ID_CHANGED,

    ACCEPT_ALL_BUTTON_CLICKED,

    DENY_ALL_BUTTON_CLICKED,

    SAVE_AND_EXIT_BUTTON_CLICKED,

    EXIT_BUTTON_CLICKED,

    SHOULD_PRESENT_CONSENT_WALL,

    NOT_SUBJECT_TO_GDPR,

    //If UI already presented and try to show the CMP UI again.
    USERINTERFACE_ALREADY_PRESENTED
}
