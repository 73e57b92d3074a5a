package com.selmemex.mobilesdk.model

/**
 * A purpose row on the notice; a click reports its position, list type and id.
 */
data class ConsentNotice(
    val title: String?,
    val iconResource: Int,
    val position: Int,
    val listOf: Int,
    val id: Int
)
