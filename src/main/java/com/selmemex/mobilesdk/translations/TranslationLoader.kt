/*
 * Loads the purposes translations into a shared map and picks per-language texts out of a
 * configuration. TranslationLoader.loadTranslations fills vendorLists in two concurrent steps on
 * the IO dispatcher. One step reads bundled files, through the VendorListLoader, for each
 * supported locale other than English. The other makes one network fetch through ApiClient for the
 * selected language, and that result then replaces the bundled entry of the same code. The
 * companion's functions keep no state: merge fills a configuration's missing texts from a base,
 * and findLocalization and findTopics reduce a language tag to its first two letters and pick that
 * language's texts.
 */
package com.selmemex.mobilesdk.translations

import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.model.LanguageIsoCodes
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.LangTopic
import com.selmemex.mobilesdk.storage.VendorListLoader
import com.selmemex.mobilesdk.util.logD
import com.selmemex.mobilesdk.util.logE
import com.selmemex.mobilesdk.util.logI
import com.selmemex.mobilesdk.util.logW
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Callers read vendorLists after loadTranslations returns. The instance keeps the map between
 * calls, so a second call adds to or replaces entries rather than starting from an empty map.
 */
internal class TranslationLoader(
    private val apiClient: ApiClient,
    private val vendorListLoader: VendorListLoader?,
) : BaseTranslationLoader() {

    /**
     * Maps a lowercase two-letter language code to its vendor list. Values may be null, and if the
     * map itself is set to null, every later put is skipped without an error.
     */
    var vendorLists: MutableMap<String, VendorList?>? = mutableMapOf()

    override suspend fun loadTranslations(
        configuration: Configuration?,
        selectedLanguage: String
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // Both tasks start at once on the IO dispatcher, so the bundled files load while the
            // network request is in flight.
            val defs = async { loadFallbackTranslations(configuration) }

            val selected = async { fetchSelectedLanguage(selectedLanguage) }

            // The selected list is stored only after this await, when every fallback put has
            // finished, so a bundled entry cannot overwrite the fetched one.
            defs.await()

            val selectedVendorList = selected.await()

            // This is an exact match. "en" skips both the fetch and the store and returns true,
            // while "en-US" or "EN" still fetches, with the code "en" or "EN".
            if (selectedLanguage != "en") {
                // If the fetch fails for a non-English language, the result is false, but the
                // bundled entries loaded above stay in vendorLists.
                if (selectedVendorList != null) {
                    // Keyed like the fallback entries, by the lowercase two-letter code, so it
                    // replaces the bundled entry of its language.
                    vendorLists?.put(selectedLanguage.take(2).lowercase(), selectedVendorList)
                } else return@withContext false
            }
            return@withContext true
        } catch (exception: Exception) {
            logW("Error occurred while getting translations. $exception")
            return@withContext false
        }
    }

    /**
     * Returns the parsed vendor list for the selected language. It returns null for "en", for a
     * failed response, for a successful response with no body, or for any exception, which is
     * logged rather than thrown.
     */
    private suspend fun fetchSelectedLanguage(selectedLanguage: String): VendorList? {
        if (selectedLanguage == "en") return null

        logI("Fetching selected language translations...")
        return try {
            // Only the first two characters are sent, in the caller's case: "pt-BR" requests "pt",
            // and a one- or two-letter tag is sent whole.
            val langCode = if (selectedLanguage.length > 2) {
                selectedLanguage.substring(0, 2)
            } else selectedLanguage

            val getVendorListResponse = apiClient.getLanguageService().getPurposes(langCode)
            logD("Localization: $getVendorListResponse")

            return if (getVendorListResponse.isSuccessful) {
                val vendorList = getVendorListResponse.body()
                // The list is parsed in place before it is returned, so the caller stores an
                // already parsed list, just like the bundled ones.
                vendorList?.parseVendorList()
                vendorList
            } else {
                logW("Fetching selected language error. ${getVendorListResponse.message()}")
                null
            }
        } catch (e: Exception) {
            logW("Fetching selected language error. $e")
            null
        }
    }

    // Loads the bundled purposes translations for every supported locale except English.
    private suspend fun loadFallbackTranslations(configuration: Configuration?) {
        logD("Loading fallback translations...")
        // A null configuration or a null supportedLocales loads nothing and leaves vendorLists as
        // it was.
        configuration?.let {
            it.supportedLocales?.forEach { supportedLocale ->
                val langCode = if (supportedLocale.length > 2) {
                    // "de-AT" becomes "de" and reads "purposes-de.json". Two locales that share a
                    // language, such as "de-DE" and "de-AT", read the same file twice, and the
                    // second put wins.
                    supportedLocale.substring(0, 2).lowercase()
                } else supportedLocale.lowercase()

                // The check comes after lowercasing, so "EN-GB" also loads no file.
                if (langCode != "en") {
                    val vendorList =
                        vendorListLoader?.loadVendorList(String.format("purposes-%s.json", langCode))
                    vendorList?.parseVendorList()
                    // A missing file or a null vendorListLoader still stores the key with a null
                    // value, so a present key does not guarantee a list.
                    vendorLists?.put(langCode, vendorList)
                }
            }
        }

        logD("Loading fallback translations finished.")
    }

    companion object LocalizationLookup {
        /**
         * The configuration over a base one: its own texts, the base's where it has none.
         */
        fun merge(base: Configuration?, configuration: Configuration): Configuration {
            // Each field falls back on its own: a configuration with topics but no localization
            // keeps its topics and takes the base's localization. The argument is changed in place
            // and is itself the returned object, and a null base leaves it unchanged.
            configuration.topics = configuration.topics ?: base?.topics
            configuration.localization = configuration.localization ?: base?.localization
            return configuration
        }

        fun findLocalization(
            selectedLanguage: String,
            configuration: Configuration?
        ): LangLocalization? {
            // Without a configuration there is nothing to look up, so the function logs an error
            // and returns null instead of an English default.
            if (configuration == null) {
                logE("Configuration not available.")
                return null
            }
            // A regional or uppercase code, such as "pt-BR", matches by its language, "pt".
            return when (selectedLanguage.take(2).lowercase()) {
                // Each branch compares against the lowercased text of a LanguageIsoCodes entry. A
                // listed language whose field is null yields null, not English: "hu" with no hu
                // texts returns null.
                LanguageIsoCodes.EN.toString().lowercase() -> configuration.localization?.en
                LanguageIsoCodes.BG.toString().lowercase() -> configuration.localization?.bg
                LanguageIsoCodes.CA.toString().lowercase() -> configuration.localization?.ca
                LanguageIsoCodes.CS.toString().lowercase() -> configuration.localization?.cs
                LanguageIsoCodes.DA.toString().lowercase() -> configuration.localization?.da
                LanguageIsoCodes.DE.toString().lowercase() -> configuration.localization?.de
                LanguageIsoCodes.EL.toString().lowercase() -> configuration.localization?.el
                LanguageIsoCodes.ES.toString().lowercase() -> configuration.localization?.es
                LanguageIsoCodes.ET.toString().lowercase() -> configuration.localization?.et
                LanguageIsoCodes.FR.toString().lowercase() -> configuration.localization?.fr
                LanguageIsoCodes.FI.toString().lowercase() -> configuration.localization?.fi
                LanguageIsoCodes.HR.toString().lowercase() -> configuration.localization?.hr
                LanguageIsoCodes.HU.toString().lowercase() -> configuration.localization?.hu
                LanguageIsoCodes.IT.toString().lowercase() -> configuration.localization?.it
                LanguageIsoCodes.JA.toString().lowercase() -> configuration.localization?.ja
                LanguageIsoCodes.LT.toString().lowercase() -> configuration.localization?.lt
                LanguageIsoCodes.LV.toString().lowercase() -> configuration.localization?.lv
                LanguageIsoCodes.MT.toString().lowercase() -> configuration.localization?.mt
                LanguageIsoCodes.NO.toString().lowercase() -> configuration.localization?.no
                LanguageIsoCodes.NL.toString().lowercase() -> configuration.localization?.nl
                LanguageIsoCodes.PL.toString().lowercase() -> configuration.localization?.pl
                LanguageIsoCodes.PT.toString().lowercase() -> configuration.localization?.pt
                LanguageIsoCodes.RO.toString().lowercase() -> configuration.localization?.ro
                LanguageIsoCodes.RU.toString().lowercase() -> configuration.localization?.ru
                LanguageIsoCodes.SK.toString().lowercase() -> configuration.localization?.sk
                LanguageIsoCodes.SL.toString().lowercase() -> configuration.localization?.sl
                LanguageIsoCodes.SV.toString().lowercase() -> configuration.localization?.sv
                LanguageIsoCodes.TR.toString().lowercase() -> configuration.localization?.tr
                LanguageIsoCodes.ZH.toString().lowercase() -> configuration.localization?.zh
                else -> {
                    // Only a prefix with no branch above, such as "nb" from "nb-NO", falls back to
                    // English. This also gives null when localization itself is null.
                    logW("Language not found, default language will be used.")
                    configuration.localization?.en
                }
            }
        }

        fun findTopics(
            selectedLanguage: String,
            configuration: Configuration?
        ): List<LangTopic>? {
            // Null handling matches findLocalization: the error is logged and null is returned.
            if (configuration == null) {
                logE("Configuration not available.")
                return null
            }

            // Matching uses the same codes as findLocalization.
            val topics = when (selectedLanguage.take(2).lowercase()) {
                // As in findLocalization, a listed language with no topics of its own yields null
                // rather than the English topics.
                LanguageIsoCodes.EN.toString().lowercase() ->  {
                    configuration.topics?.en
                }
                LanguageIsoCodes.BG.toString().lowercase() -> configuration.topics?.bg
                LanguageIsoCodes.CA.toString().lowercase() -> configuration.topics?.ca
                LanguageIsoCodes.CS.toString().lowercase() -> configuration.topics?.cs
                LanguageIsoCodes.DA.toString().lowercase() -> configuration.topics?.da
                LanguageIsoCodes.DE.toString().lowercase() -> configuration.topics?.de
                LanguageIsoCodes.EL.toString().lowercase() -> configuration.topics?.el
                LanguageIsoCodes.ES.toString().lowercase() -> configuration.topics?.es
                LanguageIsoCodes.ET.toString().lowercase() -> configuration.topics?.et
                LanguageIsoCodes.FR.toString().lowercase() -> configuration.topics?.fr
                LanguageIsoCodes.FI.toString().lowercase() -> configuration.topics?.fi
                LanguageIsoCodes.HR.toString().lowercase() -> configuration.topics?.hr
                LanguageIsoCodes.HU.toString().lowercase() -> configuration.topics?.hu
                LanguageIsoCodes.IT.toString().lowercase() -> configuration.topics?.it
                LanguageIsoCodes.JA.toString().lowercase() -> configuration.topics?.ja
                LanguageIsoCodes.LT.toString().lowercase() -> configuration.topics?.lt
                LanguageIsoCodes.LV.toString().lowercase() -> configuration.topics?.lv
                LanguageIsoCodes.MT.toString().lowercase() -> configuration.topics?.mt
                LanguageIsoCodes.NO.toString().lowercase() -> configuration.topics?.no
                LanguageIsoCodes.NL.toString().lowercase() -> configuration.topics?.nl
                LanguageIsoCodes.PL.toString().lowercase() -> configuration.topics?.pl
                LanguageIsoCodes.PT.toString().lowercase() -> configuration.topics?.pt
                LanguageIsoCodes.RO.toString().lowercase() -> configuration.topics?.ro
                LanguageIsoCodes.RU.toString().lowercase() -> configuration.topics?.ru
                LanguageIsoCodes.SK.toString().lowercase() -> configuration.topics?.sk
                LanguageIsoCodes.SL.toString().lowercase() -> configuration.topics?.sl
                LanguageIsoCodes.SV.toString().lowercase() -> configuration.topics?.sv
                LanguageIsoCodes.TR.toString().lowercase() -> configuration.topics?.tr
                LanguageIsoCodes.ZH.toString().lowercase() -> configuration.topics?.zh
                else -> {
                    // Any two-letter prefix without a branch above gets the English topics, or
                    // null when topics is null.
                    logW("Language not found, default language will be used.")
                    configuration.topics?.en
                }
            }

            return topics
        }
    }

}
