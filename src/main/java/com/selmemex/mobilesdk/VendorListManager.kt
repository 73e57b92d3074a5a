/*
 * Manages the vendor list: it fetches a fresh list from the network, falls back to an offline
 * copy, trims the list to what the publisher configures and attaches translations.
 * ensureVendorList() must succeed before updateConsent() or updateConfigurationAndTranslations()
 * is called, because both dereference the fetched list with !!.
 * updateConfigurationAndTranslations() mutates that list in place: first publisher restrictions,
 * then vendor, purpose and stack filtering, then translations. It then promotes the list to
 * fallbackVendorList and persists it to the database when one is supplied.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.database.VendorListChangeDetector
import com.selmemex.mobilesdk.database.VendorListDatabase
import com.selmemex.mobilesdk.model.Translation
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.v2.PublisherConfiguration
import com.selmemex.mobilesdk.network.NetworkProvider
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.storage.VendorListLoader
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import com.selmemex.mobilesdk.util.logD
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VendorListManager(
    private val networkProvider: NetworkProvider,
    private val database: VendorListDatabase?,
    private val offlineFileReader: VendorListLoader?
) {
    /**
     * Readable by callers but assigned only here. It is filled from the offline source after a
     * failed fetch, or set to the configured list by updateConfigurationAndTranslations().
     */
    var fallbackVendorList: VendorList? = null
        private set
    /**
     * The working list from the last network fetch. It is null after a failed fetch, and the
     * filtering and translation steps change this object directly.
     */
    private var vendorList: VendorList? = null

    /**
     * Returns true only when the network returned a list. On failure the offline list is loaded
     * only if no fallback is held yet, so a previously promoted list is kept rather than replaced.
     * The method still returns false in that case.
     */
    suspend fun ensureVendorList(): Boolean {
        // Overwrites any earlier list, including with null, so a failed refetch also clears the
        // working list.
        vendorList = networkProvider.fetchVendorList()
        return if (vendorList != null) {
            true
        } else {
            fallbackVendorList ?: run {
                fallbackVendorList = getOfflineVendorList()
            }
            false
        }
    }

    suspend fun updateConsent(
        consentStorage: ConsentStorage?,
        configuration: Configuration?
    ) {
        // The stored list is the one saved by an earlier updateConfigurationAndTranslations(), or
        // null when there is no database or nothing was saved.
        val storedVendorList = database?.getVendorList()
        // Compares the previously persisted list against the freshly fetched one. Requires a
        // successful ensureVendorList(), otherwise the !! below throws.
        VendorListChangeDetector().detectVendorChange(
            storedVendorList,
            vendorList!!,
            consentStorage,
            configuration
        )
    }

    /**
     * Returns null only when the database path is not taken and the file loader is absent or
     * yields nothing.
     */
    internal suspend fun getOfflineVendorList(): VendorList? {
        logD(this, "Getting offline GVL...")
        // The database path is taken only when a database exists and hasOfflineVendorList()
        // returns true. A null database or a false result falls through to the bundled
        // vendor-list.json.
        return if (database?.hasOfflineVendorList() == true) {
            logD(this, "Getting offline GVL from DB.")
            // Smart cast: database is known to be non-null here because the comparison above
            // succeeded.
            database.getVendorList()
        } else {
            logD(this, "Getting offline GVL from fallback file.")
            // The bundled file name is fixed; parseVendorList() is called on the loaded object
            // before it is returned.
            val list = offlineFileReader?.loadVendorList("vendor-list.json")
            list?.parseVendorList()
            list
        }
    }

    /**
     * The CPU-bound filtering and translation work runs on Dispatchers.Default. The list is
     * assigned and saved only after that block completes.
     */
    suspend fun updateConfigurationAndTranslations(
        configuration: Configuration?,
        translations: Map<String, VendorList?>?
    ) {
        withContext(Dispatchers.Default) {
            applyConfiguration(configuration)
            applyTranslations(translations)
        }
        // This is the same object as vendorList, not a copy, so later mutations of vendorList are
        // also visible through the fallback.
        fallbackVendorList = vendorList
        database?.saveVendorList(vendorList!!)
    }

    /**
     * Restrictions run before filterVendors because they move purposes between a vendor's purposes
     * and legIntPurposes, and filterVendors derives the surviving top-level purposes from those
     * vendor fields.
     */
    private fun applyConfiguration(configuration: Configuration?) {
        configuration?.consentDataConfig?.publisherRestrictions?.let { restrictions ->
            if (restrictions.isNotEmpty()) {
                applyPublisherRestrictions(restrictions)
            }
        }
        // With no vendor set configured, filterVendors is skipped, so the vendor, feature, purpose
        // and special lists all stay unfiltered.
        configuration?.consentDataConfig?.vendors?.let { vendors ->
            if (vendors.isNotEmpty()) {
                filterVendors(
                    vendors = vendors,
                    publisherConfiguration = configuration.consentDataConfig?.publisher
                )
            }
        }
        // An absent or empty stack configuration clears every stack instead of keeping them all.
        val stacks = configuration?.disclosure?.stacks
        if (!stacks.isNullOrEmpty()) {
            filterStacks(stacks)
        } else {
            vendorList?.stacksList = ArrayList()
        }
    }

    /**
     * Keeps only configured vendors, then keeps only the features, purposes and special entries
     * that a remaining vendor uses. When the publisher block is enabled, it also keeps the entries
     * the publisher declares.
     */
    private fun filterVendors(
        vendors: Set<Int>?,
        publisherConfiguration: PublisherConfiguration?
    ) {
        // Filtering keeps the original order of vendorsList.
        if (!vendors.isNullOrEmpty()) {
            vendorList?.apply {
                vendorsList = vendorsList?.filter { vendors.contains(it.id) }
            }
        }

        // If vendorsList is null, every active list below is null, and each filter further down
        // then drops all entries because contains(...) ?: false yields false.
        var activeFeatures =
            vendorList?.vendorsList?.flatMap { it.features ?: listOf() }?.distinct()
        var activePurposes =
            vendorList?.vendorsList?.flatMap { it.purposes ?: listOf() }?.distinct()
        var activeLegIntPurposes =
            vendorList?.vendorsList?.flatMap { it.legIntPurposes ?: listOf() }?.distinct()
        var activeSpecialFeatures =
            vendorList?.vendorsList?.flatMap { it.specialFeatures ?: listOf() }?.distinct()
        var activeSpecialPurposes =
            vendorList?.vendorsList?.flatMap { it.specialPurposes ?: listOf() }?.distinct()

        // A null enabled flag counts as disabled. Special features are never extended by the
        // publisher, only by vendors.
        if (publisherConfiguration != null && publisherConfiguration.enabled == true) {
            activeFeatures = activeFeatures?.union(
                publisherConfiguration.features ?: listOf()
            )?.toList()
            activePurposes = activePurposes?.union(
                publisherConfiguration.purposes ?: listOf()
            )?.toList()
            activeLegIntPurposes = activeLegIntPurposes?.union(
                publisherConfiguration.legIntPurposes ?: listOf()
            )?.toList()
            activeSpecialPurposes = activeSpecialPurposes?.union(
                publisherConfiguration.specialPurposes ?: listOf()
            )?.toList()
        }

        vendorList?.apply {
            featuresList = featuresList?.filter { activeFeatures?.contains(it.id) ?: false }
        }

        // A purpose survives if any vendor uses it by consent or by legitimate interest. Example:
        // vendor 1 has purposes [1,2] and legIntPurposes [7], and vendor 2 has purposes [2,3]; the
        // kept purpose ids are then 1, 2, 3 and 7.
        vendorList?.apply {
            purposesList = purposesList?.filter {
                (activePurposes?.contains(it.id) ?: false) ||
                        (activeLegIntPurposes?.contains(
                            it.id
                        ) ?: false)
            }
        }

        vendorList?.apply {
            specialFeaturesList = specialFeaturesList?.filter {
                activeSpecialFeatures?.contains(
                    it.id
                ) ?: false
            }
        }

        vendorList?.apply {
            specialPurposesList = specialPurposesList?.filter {
                activeSpecialPurposes?.contains(
                    it.id
                ) ?: false
            }
        }
    }

    /**
     * Keeps stacks whose id appears in the configuration, in the vendor list's own order; unknown
     * configured ids are ignored.
     */
    private fun filterStacks(stacks: List<Int>) {
        vendorList?.apply {
            stacksList = stacksList?.filter { stacks.contains(it.id) }
        }
    }

    /**
     * Runs after filtering, so only surviving entries receive translations. For each language tag,
     * every purpose, special purpose, feature, special feature and stack gets one Translation
     * keyed by that tag. Fields are copied from the entry with the same id in that language's
     * list, and an entry that was already under the same tag is overwritten.
     */
    private fun applyTranslations(translations: Map<String, VendorList?>?) {
        if (vendorList == null) return
        translations?.let { translationMap ->
            val languageTags = translationMap.keys.toList()
            for (languageIndex in languageTags.indices) {
                // getValue cannot throw here because the tag comes from the map's own keys, but
                // the value may be null. In that case every field below becomes an empty string.
                val translationList = translationMap.getValue(languageTags[languageIndex])
                vendorList?.purposesList?.let { purposesList ->
                    for (purposeIndex in purposesList.indices) {
                        if (purposesList[purposeIndex].languageMap == null) {
                            // A LinkedHashMap keeps translations in the order the language tags
                            // were iterated.
                            purposesList[purposeIndex].languageMap = LinkedHashMap()
                        }
                        (purposesList[purposeIndex].languageMap as MutableMap<String, Translation>?)?.let {
                            val purposeId = purposesList[purposeIndex].id
                            // Each field does its own linear firstOrNull search. A purpose missing
                            // from the translation list gets "" for all three fields rather than
                            // being skipped.
                            it[languageTags[languageIndex]] = Translation(
                                name = translationList?.purposesList?.firstOrNull { translationPurpose ->
                                    translationPurpose.id == purposeId
                                }?.name
                                    ?: "",
                                description = translationList?.purposesList?.firstOrNull { translationPurpose ->
                                    translationPurpose.id == purposeId
                                }?.description
                                    ?: "",
                                descriptionLegal = translationList?.purposesList?.firstOrNull { translationPurpose ->
                                    translationPurpose.id == purposeId
                                }?.descriptionLegal
                                    ?: ""
                            )
                        }
                    }
                }
                vendorList?.specialPurposesList?.let { specialPurposeList ->
                    for (specialPurposeIndex in specialPurposeList.indices) {
                        if (specialPurposeList[specialPurposeIndex].languageMap == null) {
                            specialPurposeList[specialPurposeIndex].languageMap = LinkedHashMap()
                        }
                        (specialPurposeList[specialPurposeIndex].languageMap as MutableMap<String, Translation>?)?.let {
                            val specialPurposeId = specialPurposeList[specialPurposeIndex].id
                            it[languageTags[languageIndex]] = Translation(
                                name = translationList?.specialPurposesList?.firstOrNull { specialRequiredLanguages ->
                                    specialRequiredLanguages.id == specialPurposeId
                                }?.name
                                    ?: "",
                                description = translationList?.specialPurposesList?.firstOrNull { specialRequiredLanguages ->
                                    specialRequiredLanguages.id == specialPurposeId
                                }?.description
                                    ?: "",
                                descriptionLegal = translationList?.specialPurposesList?.firstOrNull { specialRequiredLanguages ->
                                    specialRequiredLanguages.id == specialPurposeId
                                }?.descriptionLegal
                                    ?: ""
                            )
                        }
                    }
                }
                vendorList?.featuresList?.let { featuresList ->
                    for (featureIndex in featuresList.indices) {
                        if (featuresList[featureIndex].languageMap == null) {
                            featuresList[featureIndex].languageMap = LinkedHashMap()
                        }
                        (featuresList[featureIndex].languageMap as MutableMap<String, Translation>?)?.let {
                            val featureId = featuresList[featureIndex].id
                            it[languageTags[languageIndex]] = Translation(
                                name = translationList?.featuresList?.firstOrNull { requiredFeature ->
                                    requiredFeature.id == featureId
                                }?.name
                                    ?: "",
                                description = translationList?.featuresList?.firstOrNull { requiredFeature ->
                                    requiredFeature.id == featureId
                                }?.description
                                    ?: "",
                                descriptionLegal = translationList?.featuresList?.firstOrNull { requiredFeature ->
                                    requiredFeature.id == featureId
                                }?.descriptionLegal
                                    ?: ""
                            )
                        }
                    }
                }

                vendorList?.specialFeaturesList?.let { specialFeaturesList ->
                    for (specialFeatureIndex in specialFeaturesList.indices) {
                        if (specialFeaturesList[specialFeatureIndex].languageMap == null) {
                            specialFeaturesList[specialFeatureIndex].languageMap = LinkedHashMap()
                        }
                        (specialFeaturesList[specialFeatureIndex].languageMap as MutableMap<String, Translation>?)?.let {
                            val specialFeatureId = specialFeaturesList[specialFeatureIndex].id
                            it[languageTags[languageIndex]] = Translation(
                                name = translationList?.specialFeaturesList?.firstOrNull { requiredSpecialFeature ->
                                    requiredSpecialFeature.id == specialFeatureId
                                }?.name
                                    ?: "",
                                description = translationList?.specialFeaturesList?.firstOrNull { requiredSpecialFeature ->
                                    requiredSpecialFeature.id == specialFeatureId
                                }?.description
                                    ?: "",
                                descriptionLegal = translationList?.specialFeaturesList?.firstOrNull { requiredSpecialFeature ->
                                    requiredSpecialFeature.id == specialFeatureId
                                }?.descriptionLegal
                                    ?: ""
                            )
                        }
                    }
                }

                vendorList?.stacksList?.let { stacksList ->
                    for (stackIndex in stacksList.indices) {
                        if (stacksList[stackIndex].languageMap == null) {
                            stacksList[stackIndex].languageMap = LinkedHashMap()
                        }
                        (stacksList[stackIndex].languageMap as MutableMap<String, Translation>?)?.let {
                            val stackId = stacksList[stackIndex].id
                            // Stacks have no legal description in this model, so descriptionLegal
                            // is always empty.
                            it[languageTags[languageIndex]] = Translation(
                                name = translationList?.stacksList?.firstOrNull { translationStack ->
                                    translationStack.id == stackId
                                }?.name
                                    ?: "",
                                description = translationList?.stacksList?.firstOrNull { specialRequiredLanguages ->
                                    specialRequiredLanguages.id == stackId
                                }?.description
                                    ?: "",
                                descriptionLegal = ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Entries without a vendor set, or a list without vendors, are skipped. Types other than 0, 1
     * and 2 match vendors but change nothing.
     */
    private fun applyPublisherRestrictions(restrictions: Set<PublisherRestrictionEntry>) {
        restrictions.forEach { publisherRestrictionEntry ->
            val vendors = publisherRestrictionEntry?.vendors ?: return@forEach
            val matchingVendors =
                vendorList?.vendorsList?.filter {
                    // Type 0 applies to every listed vendor. Types 1 and 2 apply only to listed
                    // vendors whose flexiblePurposes contain the restricted purpose.
                    vendors.contains(it.id) &&
                            (it.flexiblePurposes?.contains(publisherRestrictionEntry.purposeId) == true ||
                                    publisherRestrictionEntry.restrictionType == 0)
                } ?: return@forEach
            val purpose = publisherRestrictionEntry.purposeId
            val type = publisherRestrictionEntry.restrictionType

            // 0 drops the purpose, 1 moves it to consent purposes, 2 moves it to legitimate-interest purposes
            matchingVendors.forEach { vendor ->
                when (type) {
                    0 -> {
                        vendor.purposes = vendor.purposes?.filterNot { purpose == it }
                        vendor.legIntPurposes = vendor.legIntPurposes?.filterNot { purpose == it }
                    }
                    1 -> {
                        vendor.legIntPurposes = vendor.legIntPurposes?.filterNot { purpose == it }
                        // Example: purposeId 3, type 1, vendor 5 with purposes [1], legIntPurposes
                        // [3] and flexiblePurposes [3] ends with purposes [1,3] and legIntPurposes
                        // []. The union keeps existing order and appends. A null purposes list
                        // stays null.
                        vendor.purposes = vendor.purposes?.union(setOf(purpose!!))?.toList()
                    }
                    2 -> {
                        vendor.purposes = vendor.purposes?.filterNot { purpose == it }
                        // Mirror of type 1: the purpose leaves consent purposes and is appended to
                        // legIntPurposes, unless that list is null.
                        vendor.legIntPurposes = vendor.legIntPurposes?.union(setOf(purpose!!))?.toList()
                    }
                }
            }
        }
    }
}
