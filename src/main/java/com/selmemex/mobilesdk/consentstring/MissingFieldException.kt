/*
 * Error thrown by build() when a required consent field was never set.
 */
package com.selmemex.mobilesdk.consentstring

class MissingFieldException(message: String) : ConsentStringException(message)
