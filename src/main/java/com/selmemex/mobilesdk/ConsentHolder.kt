/*
 * Both public entry points end in write: giveConsent first turns null data into an accept-all
 * ConsentData, and revokeAll passes an empty ConsentData(). write fills the shared
 * ConsentStringBuilder from the data, the current configuration and the fallback vendor list,
 * encodes the string and keeps its segments. The string is then stored by kind; only the primary
 * holder also stores the IABTCF_ bit strings and restrictions. The callback follows, and the
 * secondary holder then starts an audit log upload. consentSegments starts from the stored string,
 * so the creation time survives later writes.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.consentstring.ConsentSegments
import com.selmemex.mobilesdk.consentstring.ConsentStringBuilder
import com.selmemex.mobilesdk.consentstring.PublisherSegmentBuilder
import com.selmemex.mobilesdk.consentstring.TCStringDecoder
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.logupload.AuditLogUploader
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.tcstring.publishertc.PublisherConsent
import com.selmemex.mobilesdk.util.Instant
import com.selmemex.mobilesdk.util.VendorBitsEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Writes the consent given as a TC string over the vendor list: the IAB string with every IABTCF_
 * value, or, as the secondary holder, the SDK's own string. Keeps the string's segments and tells
 * its callback. ConsentSdk runs the secondary holder after the primary one, so the secondary one
 * sends the audit log, once both strings are stored.
 */
internal class ConsentHolder(
    private val isSecondary: Boolean,
    private var callback: LRConsentStringUpdateCallback?,
    private val database: ConsentDatabase?,
    private val vendorListManager: VendorListManager?,
    private val preferences: ConsentStorage?,
    private val configManager: ConfigManager?,
    private val consentStringBuilder: ConsentStringBuilder,
    private val publisherSegmentBuilder: PublisherSegmentBuilder
) {
    /**
     * A missing stored string, or one that fails to decode, leaves this null; the next write then
     * stamps the creation time as now.
     */
    var consentSegments: ConsentSegments? =
        (if (isSecondary) preferences?.selmeMexTcString else preferences?.tcString)
            ?.let { runCatching { TCStringDecoder().decode(it) }.getOrNull() }
        private set

    /**
     * Passing null stops notifications from later writes.
     */
    fun setCallback(callback: LRConsentStringUpdateCallback?) {
        this.callback = callback
    }

    /**
     * Calls that give no origin are recorded as coming from the API.
     */
    fun giveConsent(consentData: ConsentData?) = giveConsent(consentData, EventOrigin.API)

    /**
     * Null consent data accepts every purpose, special feature and vendor of the vendor list.
     */
    fun giveConsent(consentData: ConsentData?, eventOrigin: EventOrigin) {
        // Without a manager or fallback list an empty VendorList is used, so accept-all then holds
        // no purposes, vendors or special features.
        val vendors = vendorList().vendorsList.orEmpty()
        // Legitimate interest purposes are the union of every vendor's declared ones, and
        // legitimate interest vendors are those declaring at least one.
        write(
            consentData ?: ConsentData(
                vendorList().purposesList.orEmpty().map { it.id }.toMutableSet(),
                vendors.map { it.id }.toMutableSet(),
                vendors.flatMap { it.legIntPurposes.orEmpty() }.toMutableSet(),
                vendors.filter { !it.legIntPurposes.isNullOrEmpty() }.map { it.id }.toMutableSet(),
                vendorList().specialFeaturesList.orEmpty().map { it.id }.toMutableSet(),
                PublisherConsent(publisher()?.purposes?.toSet(), null)
            ),
            eventOrigin
        )
    }

    fun revokeAll() = revokeAll(EventOrigin.API)

    fun revokeAll(eventOrigin: EventOrigin) = write(ConsentData(), eventOrigin)

    /**
     * Versions read from an empty VendorList fall back to the defaults set in write.
     */
    private fun vendorList() = vendorListManager?.fallbackVendorList ?: VendorList()

    /**
     * Publisher settings count only when enabled is exactly true; null counts as off.
     */
    private fun publisher() = configManager?.configuration?.consentDataConfig?.publisher?.takeIf { it.enabled == true }

    private fun write(consentData: ConsentData, eventOrigin: EventOrigin) {
        val configuration = configManager?.configuration
        val vendorList = vendorList()
        val purposes = consentData.purposesAllowed.orEmpty().toSet()
        val legIntPurposes = consentData.legIntPurposesAllowed.orEmpty().toSet()
        val specialFeatures = consentData.specialFeaturesAllowed.orEmpty().toSet()
        val vendors = consentData.vendorsAllowed.orEmpty().toSet()
        val legIntVendors = consentData.legIntVendorsAllowed.orEmpty().toSet()
        // Publisher consent purposes come from the data, but their legitimate interest purposes
        // come from the configuration.
        val publisherPurposes = consentData.publisherConsent?.publisherPurposes.orEmpty()
        val publisherLegIntPurposes = publisher()?.legIntPurposes.orEmpty().toSet()
        val restrictions = configuration?.consentDataConfig?.publisherRestrictions.orEmpty()
        // A missing or empty country becomes "AA".
        val publisherCc = configuration?.publisherCountry?.ifEmpty { null } ?: "AA"
        val now = Instant.now()
        // Creation time is kept from the previous segments when there are any; last update is
        // always now.
        consentStringBuilder
            .setConsentRecordCreated(consentSegments?.coreSegment?.getCreated() ?: now)
            .setConsentRecordLastUpdated(now)
            .setCmpId(configuration?.cmpId ?: 0)
            .setCmpVersion(configuration?.cmpVersion ?: 0)
            .setConsentScreenId(1)
            .setConsentLanguage((configuration?.defaultLocale ?: "en").take(2))
            .setVendorListVersion(vendorList.vendorListVersion ?: 0)
            .setTcfPolicyVersion(vendorList.tcfPolicyVersion ?: 2)
            .setServiceSpecific(true)
            .setUseNonStandardStacks(configuration?.useNonStandardStacks == true)
            .setPurposeOneTreatment(configuration?.purposeOneTreatment == true)
            .setPublisherCountryCode(publisherCc)
            .setSpecialFeaturesOptIn(specialFeatures)
            .setPurposesConsent(purposes)
            .setPurposesLITransparency(legIntPurposes)
            .setVendorsBitField(vendors)
            .setVendorLegIntsBitField(legIntVendors)
            .setPubRestrictions(restrictions)
        // The publisher segment is added only while the publisher settings are enabled.
        if (publisher() != null) {
            consentStringBuilder.setPublisherTC(
                publisherSegmentBuilder.setPubPurposes(publisherPurposes).setPubPurposesLI(publisherLegIntPurposes).build()
            )
        }
        val segments = consentStringBuilder.build()
        val tcString = segments.encode()
        consentSegments = segments

        if (isSecondary) {
            preferences?.setSelmeMexTcString(tcString)
        } else preferences?.apply {
            // Position n of each bit string stands for id n + 1, up to the highest id of the list.
            fun bits(ids: Set<Int>, listIds: List<Int>?) =
                VendorBitsEncoder.bitString((listIds.orEmpty() + ids).maxOrNull() ?: 0, ids)
            val purposeIds = vendorList.purposesList?.map { it.id }
            val vendorIds = vendorList.vendorsList?.map { it.id }
            setTcString(tcString)
            initialize(publisherCc, if (configuration?.purposeOneTreatment == true) 1 else 0)
            setUseNonStandardStacks(if (configuration?.useNonStandardStacks == true) 1 else 0)
            // bits passes the highest id among the list's ids and the chosen ones: chosen {2, 5}
            // over list ids [1, 2, 3] gives 5, so a chosen id outside the list still gets its
            // position.
            setPurposeConsents(bits(purposes, purposeIds))
            setPurposeLegitimateInterests(bits(legIntPurposes, purposeIds))
            setSpecialFeaturesOptIns(bits(specialFeatures, vendorList.specialFeaturesList?.map { it.id }))
            setVendorConsents(bits(vendors, vendorIds))
            setVendorLegitimateInterests(bits(legIntVendors, vendorIds))
            setPublisherConsent(bits(publisherPurposes, purposeIds))
            setPublisherLegitimateInterests(bits(publisherLegIntPurposes, purposeIds))
            // Old restrictions are cleared first, so one dropped from the configuration does not
            // stay stored.
            removePublisherRestrictions()
            restrictions.forEach { restriction ->
                restriction.purposeId?.let { setPublisherRestriction(VendorBitsEncoder.restrictionBitString(restriction), it) }
            }
        }
        // Accept and deny depend only on purpose consent: any allowed purpose sets accept, none
        // sets deny, whatever the vendors.
        preferences?.setConsentAccept(purposes.isNotEmpty())
        preferences?.setConsentDeny(purposes.isEmpty())
        // The callback runs after storage, so it can read the new values back.
        callback?.invoke(tcString)

        // Each secondary write starts its own upload on a new scope that nothing keeps, so the
        // upload is not cancelled with this holder.
        if (isSecondary) {
            val uploader = AuditLogUploader(null, preferences, configManager, database, vendorList, eventOrigin)
            CoroutineScope(Dispatchers.IO).launch {
                uploader.upload(
                    ApiClient(ConsentSdk.serverUrl("usage/ingest/", "https://usage.cmp-host.example/ingest/"))
                )
            }
        }
    }
}
