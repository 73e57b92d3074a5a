/*
 * Produces a random version-4 UUID as a 36-character hyphenated string.
 */
package com.selmemex.mobilesdk.util

import java.util.UUID

internal object UuidGenerator {
    fun generate() = UUID.randomUUID().toString()
}
