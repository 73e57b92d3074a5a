package com.selmemex.mobilesdk.util.constants

/**
 * The registry of the stored keys that ConsentStorage backs up and restores.
 */
object StoredKeys {
    fun iabTcfKeys(): Iterable<IabTcfKey> = IabTcfKey.values().asIterable()

    fun selmeMexKeys(): Iterable<SelmeMexKey> = SelmeMexKey.values().asIterable()
}
