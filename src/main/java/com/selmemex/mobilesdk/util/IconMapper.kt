package com.selmemex.mobilesdk.util

import com.selmemex.mobilesdk.R

/**
 * The drawables that the configuration and the screens name by a word; "no_icon" is none.
 */
object IconMapper {
    val icons: Map<String?, Int> = mapOf(
        "no_icon" to 0,
        "arrow_left" to R.drawable.lr_privacy_manager_ic_arrow_left,
        "arrow_down" to R.drawable.lr_privacy_manager_ic_arrow_down,
        "arrow_down_white" to R.drawable.lr_privacy_manager_ic_arrow_down_white
    )

    fun iconResources(): Map<String?, Int> = icons
}
