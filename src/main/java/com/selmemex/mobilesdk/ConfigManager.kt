package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.storage.ContextStorage
import com.selmemex.mobilesdk.util.logW

/**
 * The app's configuration: the one the settings server holds for the app id, else the last one
 * kept from it, else the fallback that the app hands in.
 */
class ConfigManager internal constructor(
    private val apiClient: ApiClient,
    private val preferences: ConsentStorage?,
    private val contextStorage: ContextStorage,
    private val config: LRPrivacyManagerConfig
) {
    var configuration: Configuration? = null
        private set

    /**
     * True only when the server sent a valid configuration; that one is kept, and marks the
     * configuration updated when it differs from the one kept before.
     */
    suspend fun loadConfiguration(): Boolean {
        val kept = contextStorage.loadConfiguration()
        val loaded = try {
            val response = apiClient.getConfigurationService().getConfiguration()
            response.body()?.takeIf { response.isSuccessful }
                ?.also { Configuration.setDefaultValues(it) }
                ?.takeIf { Configuration.isValid(it) }
        } catch (e: Exception) {
            logW(this, "Loading configuration failed. $e")
            null
        }
        if (loaded != null) {
            if (kept != null && kept != loaded) preferences?.setConfigurationUpdated(true)
            contextStorage.saveConfiguration(loaded)
        }
        configuration = loaded ?: kept ?: config.fallbackConfiguration
        return loaded != null
    }
}
