package com.selmemex.mobilesdk.model.tcfcommands

import android.content.Context
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.ConsentSdk
import com.selmemex.mobilesdk.consentstring.TCStringDecoder
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import com.selmemex.mobilesdk.util.TCStringDataMapper

/**
 * Answers getTCData from the stored consent: the decoded TC string, the IABTCF_ values that the
 * string does not hold (gdprApplies, the CMP's id and version) and the SDK's state. The callback
 * gets the TCData and a success flag, false while no TC string can be read. The ids given are
 * listed as true; a collection of vendor ids as parameter lists just those vendors, each true or
 * false.
 */
class TCDataHandler {
    fun executeCommand(callback: Any?, parameter: Any?, context: Context?) {
        val (tcData, success) = tcData(context, parameter as? Collection<*>)
        callback.answer(tcData, success)
    }

    internal fun tcData(context: Context?, vendorIds: Collection<*>?): Pair<TCData, Boolean> {
        val storage = context?.let { ConsentStorage(PreferenceManager.getDefaultSharedPreferences(it)) }
        val tcString = storage?.tcString
        val request = tcString?.let { runCatching { TCStringDataMapper.toRequest(TCStringDecoder().decode(it)) }.getOrNull() }
        val core = request?.core
        val publisherTC = request?.publisherTCData
        val askedVendors = vendorIds?.mapNotNull { it.toString().toIntOrNull() }
        fun vendors(ids: Set<Int>) = askedVendors?.associate { it.toString() to (it in ids) } ?: ids.toConsents()
        val tcData = TCData(
            tcString = tcString,
            tcfPolicyVersion = core?.policyVersion,
            cmpId = storage?.cmpSdkId,
            cmpVersion = storage?.cmpSdkVersion,
            gdprApplies = storage?.gdprApplies?.let { it == 1 },
            // TC_LOADED becomes tcloaded, CMP_UI_SHOWN cmpuishown, USER_ACTION_COMPLETE useractioncomplete.
            eventStatus = ConsentSdk.lastEventName?.replace("_", "")?.lowercase(),
            cmpStatus = ConsentSdk.sdkState.lowercase(),
            isServiceSpecific = core?.isServiceSpecific,
            useNonStandardStacks = core?.useNonStandardStacks,
            publisherCC = core?.publisherCC,
            purposeOneTreatment = core?.purposeOneTreatment,
            outOfBand = request?.let { OutOfBand(it.oobAllowed?.vendorsAllowed.toConsents(), it.oobDisclosed?.vendorsAllowed.toConsents()) },
            purposes = core?.let { PairConsents(it.purposesConsent.toConsents(), it.purposesLITransparency.toConsents()) },
            vendor = core?.let { PairConsents(vendors(it.vendorConsents), vendors(it.vendorLegitimateInterests)) },
            specialFeatureOptins = core?.specialFeatureOptIns?.toConsents(),
            publisher = core?.let {
                Publisher(
                    publisherTC?.purposesAllowed.toConsents(),
                    publisherTC?.purposesLIAllowed.toConsents(),
                    publisherTC?.let { p -> PairConsents(p.customPurposesAllowed.toConsents(), p.customPurposesLIAllowed.toConsents()) },
                    restrictions(it.publisherRestrictions)
                )
            },
            listenerId = null
        )
        return tcData to (core != null)
    }

    private fun Set<Int>?.toConsents() = orEmpty().sorted().associate { it.toString() to true }

    /** Purpose id to (vendor id to restriction type). */
    private fun restrictions(entries: Set<PublisherRestrictionEntry?>?) = entries.orEmpty()
        .filterNotNull()
        .filter { it.isValid() }
        .groupBy { it.purposeId.toString() }
        .mapValues { (_, samePurpose) ->
            samePurpose.flatMap { entry -> entry.vendors!!.map { it.toString() to entry.restrictionType!! } }.toMap()
        }
}

/**
 * Calls a getTCData or addEventListener callback, a function of the answer and a success flag.
 */
@Suppress("UNCHECKED_CAST")
internal fun Any?.answer(tcData: TCData, success: Boolean) {
    (this as? (TCData, Boolean) -> Unit)?.invoke(tcData, success)
}
