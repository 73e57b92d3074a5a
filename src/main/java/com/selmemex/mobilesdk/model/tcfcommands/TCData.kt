/*
 * Carries one TCF consent snapshot: the TC string, CMP and policy metadata, and purpose, vendor,
 * special-feature and publisher consents, each nullable so absent values stay null.
 */
package com.selmemex.mobilesdk.model.tcfcommands

/**
 * Only listenerId is a var, so only it can change after construction; equality, hashCode and copy
 * include it.
 */
data class TCData(
    val tcString: String?,
    val tcfPolicyVersion: Int?,
    val cmpId: Int?,
    val cmpVersion: Int?,
    val gdprApplies: Boolean?,
    val eventStatus: String?,
    val cmpStatus: String?,
    val isServiceSpecific: Boolean?,
    val useNonStandardStacks: Boolean?,
    val publisherCC: String?,
    val purposeOneTreatment: Boolean?,
    val outOfBand: OutOfBand?,
    val purposes: PairConsents?,
    val vendor: PairConsents?,
    val specialFeatureOptins: Map<String, Boolean>?,
    val publisher: Publisher?,
    var listenerId: String?
)
