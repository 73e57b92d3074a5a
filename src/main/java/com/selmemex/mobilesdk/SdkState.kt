package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.ConsentNotice
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.Stack
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.model.configuration.v2.PublisherConfiguration
import com.selmemex.mobilesdk.translations.TranslationLoader

/**
 * The consent screens' state.
 */
internal object SdkState {
    val configuration: Configuration? get() = ConfigStore.configuration

    /**
     * What ParentHomeScreen loaded (configuration, vendor list, colours), and the choices made on
     * the screens until they are saved.
     */
    object ConfigStore {
        /** The kinds of rows on the pages, passed on as a row's type or listOf. */
        const val PURPOSE = 96
        const val SPECIAL_PURPOSE = 97
        const val FEATURE = 99
        const val SPECIAL_FEATURE = 100
        const val VENDOR = 101

        var configuration: Configuration? = null
        var uiConfig: UiConfig? = null
        var vendorList: VendorList? = null
        var publisherTcConfiguration: PublisherConfiguration? = null
        var baseConfiguration: Configuration? = null
        var mergedConfiguration: Configuration? = null

        var purposesAllowed: MutableSet<Int> = mutableSetOf()
        var legIntPurposesAllowed: MutableSet<Int> = mutableSetOf()
        var vendorsAllowed: MutableSet<Int> = mutableSetOf()
        var legIntVendorsAllowed: MutableSet<Int> = mutableSetOf()
        var specialFeaturesAllowed: MutableSet<Int> = mutableSetOf()
        var publisherPurposes: Set<Int>? = null
        var publisherVendors: Set<Int>? = null
        var consentToAllGiven = false

        val localization: LangLocalization?
            get() = TranslationLoader.findLocalization(languageCode(), configuration)
        val langLocalization: LangLocalization? get() = localization

        fun configuration() = configuration
        fun uiConfig() = uiConfig
        fun vendorList() = vendorList
        fun localization() = localization
        fun langLocalization() = localization

        fun languageCode(): String = ConsentSdk.getLanguage()

        /** The vendor list changed: the choices start again from the consent stored so far. */
        fun notifyChanged() {
            val data = ConsentSdk.getConsentData()
            purposesAllowed = data.purposesAllowed.orEmpty().toMutableSet()
            legIntPurposesAllowed = data.legIntPurposesAllowed.orEmpty().toMutableSet()
            vendorsAllowed = data.vendorsAllowed.orEmpty().toMutableSet()
            legIntVendorsAllowed = data.legIntVendorsAllowed.orEmpty().toMutableSet()
            specialFeaturesAllowed = data.specialFeaturesAllowed.orEmpty().toMutableSet()
            publisherPurposes = data.publisherConsent?.publisherPurposes
            publisherVendors = data.publisherConsent?.publisherVendors
            consentToAllGiven = vendorList?.vendorsList.orEmpty().all { it.id in vendorsAllowed }
        }

        private fun choices(type: Int, legitimateInterest: Boolean): MutableSet<Int>? = when (type) {
            PURPOSE -> if (legitimateInterest) legIntPurposesAllowed else purposesAllowed
            SPECIAL_FEATURE -> specialFeaturesAllowed
            VENDOR -> if (legitimateInterest) legIntVendorsAllowed else vendorsAllowed
            else -> null
        }

        /** Whether consent (or legitimate interest) is given to the purpose, special feature or vendor [id]. */
        fun chosen(type: Int, id: Int, legitimateInterest: Boolean = false) = choices(type, legitimateInterest)?.contains(id) == true

        /** Keeps a choice made on the screens, until Save & exit writes them all. */
        fun choose(type: Int, id: Int, given: Boolean, legitimateInterest: Boolean = false) {
            val choices = choices(type, legitimateInterest) ?: return
            if (given) choices.add(id) else choices.remove(id)
            consentToAllGiven = vendorList?.vendorsList.orEmpty().all { it.id in vendorsAllowed }
        }

        /** Consent to all vendors, or to none. */
        fun chooseAllVendors(given: Boolean) {
            vendorsAllowed = if (given) vendorList?.vendorsList.orEmpty().map { it.id }.toMutableSet() else mutableSetOf()
            consentToAllGiven = given
        }

        /** The purposes as rows of the notice; a click opens the purpose's details. */
        fun purposes(): MutableList<ConsentNotice> =
            vendorList?.purposesList.orEmpty().mapIndexed { position, purpose ->
                ConsentNotice(purpose.getTranslated(languageCode()).name, Purpose.getIconById(purpose.id), position, PURPOSE, purpose.id)
            }.toMutableList()

        /** The purposes and special features that a stack stands for. */
        fun stackCategories(stack: Stack): List<Category> = categories(
            { it.id in stack.purposes.orEmpty() }, { it.id in stack.specialFeatures.orEmpty() }
        )

        /** The purposes and special features that no stack stands for. */
        fun standaloneCategories(): Collection<Category> {
            val stacks = vendorList?.stacksList.orEmpty()
            return categories(
                { purpose -> stacks.none { purpose.id in it.purposes.orEmpty() } },
                { feature -> stacks.none { feature.id in it.specialFeatures.orEmpty() } }
            )
        }

        private fun categories(purpose: (Purpose) -> Boolean, specialFeature: (SpecialFeature) -> Boolean): List<Category> {
            val language = languageCode()
            return vendorList?.purposesList.orEmpty().filter(purpose).map { it.getTranslated(language) }
                .map { Category(it.name.orEmpty(), Purpose.getIconById(it.id), mutableListOf(Description(it.description, ""))) } +
                vendorList?.specialFeaturesList.orEmpty().filter(specialFeature).map { it.getTranslated(language) }
                    .map { Category(it.name.orEmpty(), SpecialFeature.getIconById(it.id), mutableListOf(Description(it.description, ""))) }
        }
    }
}
