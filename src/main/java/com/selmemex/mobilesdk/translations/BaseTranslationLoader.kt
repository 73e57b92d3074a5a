package com.selmemex.mobilesdk.translations

import com.selmemex.mobilesdk.model.configuration.Configuration

/**
 * Loads the vendor list's translations for the configuration's languages.
 */
abstract class BaseTranslationLoader {
    /**
     * True when the translations of selectedLanguage could be had.
     */
    abstract suspend fun loadTranslations(configuration: Configuration?, selectedLanguage: String): Boolean
}
