package com.selmemex.mobilesdk.util

import java.nio.charset.Charset

/**
 * The charset of the SDK's JSON files.
 */
object CharsetUtil {
    fun getCharset(): Charset = Charsets.UTF_8
}
