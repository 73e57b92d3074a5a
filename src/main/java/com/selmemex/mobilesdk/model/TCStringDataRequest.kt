/*
 * TCStringDataRequest bundles the required core data with optional OOB allowed, OOB disclosed and
 * publisher segments. equals and hashCode cover all four, and a null segment hashes as 0.
 */
package com.selmemex.mobilesdk.model

data class TCStringDataRequest (
    val core: CoreTCStringData,
    val oobAllowed: OOBTCStringData?,
    val oobDisclosed: OOBTCStringData?,
    val publisherTCData: PublisherTCStringData?
) {
    override fun equals(other: Any?) = when {
        this === other -> true
        other is TCStringDataRequest  -> core == other.core
                && oobAllowed == other.oobAllowed
                && oobDisclosed == other.oobDisclosed
                && publisherTCData == other.publisherTCData
        else -> false
    }

    override fun hashCode(): Int {
        var result = core.hashCode()
        result = 31 * result + (oobAllowed?.hashCode() ?: 0)
        result = 31 * result + (oobDisclosed?.hashCode() ?: 0)
        result = 31 * result + (publisherTCData?.hashCode() ?: 0)
        return result
    }
}
