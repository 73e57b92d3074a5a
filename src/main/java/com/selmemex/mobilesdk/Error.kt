package com.selmemex.mobilesdk

/**
 * Class for passing error information
 */
data class Error(
    val message: String
)
