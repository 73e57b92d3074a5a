package com.selmemex.mobilesdk

/**
 * The last consent event, as the TCF API reports it.
 */
enum class EventName {
    TC_LOADED,
    CMP_UI_SHOWN,
    USER_ACTION_COMPLETE
}
