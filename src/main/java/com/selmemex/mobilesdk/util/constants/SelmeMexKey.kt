package com.selmemex.mobilesdk.util.constants

/**
 * The SDK's own keys in the app's default shared preferences, beside the IABTCF_ ones.
 */
enum class SelmeMexKey(val value: String) {
    APP_ID_TIME("LR_app_id_time"),
    CONFIGURATION_UPDATED("LR_configuration_updated"),
    CONSENT_ACCEPT("LR_consent_accept"),
    CONSENT_DENY("LR_consent_deny"),
    GVL_UPDATED("LR_gvl_updated"),
    LAST_USER_INTERACTION_TIME("LR_last_user_interaction_time"),
    LIVE_RAMP_AUDIT_ID_KEY("LR_audit_id"),
    LIVE_RAMP_TC_STRING_KEY("LR_tc_string"),
    NEXT_RESURFACE_TIME("LR_next_resurface_time")
}
