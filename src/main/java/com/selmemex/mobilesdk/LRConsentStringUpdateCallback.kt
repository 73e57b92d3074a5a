package com.selmemex.mobilesdk

/**
 * Told each time a consent holder writes a new consent string.
 */
fun interface LRConsentStringUpdateCallback {
    fun invoke(consentString: String)
}
