/*
 * Holds a log response's SequenceNumber and ShardId as private nullable strings, both starting
 * null.
 */
package com.selmemex.mobilesdk.model

class LogResponse {
    private var SequenceNumber: String? = null
    private var ShardId: String? = null
}
