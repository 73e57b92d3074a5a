package com.selmemex.mobilesdk.consentstring

/**
 * A TC string that cannot be built or read.
 */
open class ConsentStringException(message: String) : Exception(message)
