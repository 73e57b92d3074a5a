/*
 * Runs the consent SDK as one process-wide singleton. configure() stores the host's settings, and
 * initialize() builds storage, loaders, the configuration manager and two consent holders that
 * share the same preferences and vendor list manager. A main-thread coroutine then loads
 * configuration, vendor list, geolocation and daily usage in that order, and only after all of
 * them succeed does the SDK become ready and decide whether to show the consent screen. Most
 * public consent, revocation, UI and data calls answer with an error until sdkReady is true. Every
 * event passes through fireEvent, which notifies the host delegate and then updates sdkState,
 * uiState and lastEventName.
 */
package com.selmemex.mobilesdk

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.acstring.AcStringGenerator
import com.selmemex.mobilesdk.acstring.ConsentDataManager
import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.common.time.TimeSource
import com.selmemex.mobilesdk.consentstring.ConsentStringBuilder
import com.selmemex.mobilesdk.consentstring.PublisherSegmentBuilder
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.events.LRPrivacyManagerCallback
import com.selmemex.mobilesdk.geo.GeolocationClient
import com.selmemex.mobilesdk.lrcallbacks.LRCompletionHandlerCallback
import com.selmemex.mobilesdk.lrcallbacks.LRConfigurationCallback
import com.selmemex.mobilesdk.lrcallbacks.LRGlobalVendorListCallback
import com.selmemex.mobilesdk.logupload.DailyActiveUserUploader
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.Geolocation
import com.selmemex.mobilesdk.model.VendorConsent
import com.selmemex.mobilesdk.model.VendorData
import com.selmemex.mobilesdk.model.configuration.v2.PublisherConfiguration
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.storage.ContextStorage
import com.selmemex.mobilesdk.storage.VendorListLoader
import com.selmemex.mobilesdk.translations.TranslationLoader
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.selmemex.mobilesdk.util.AndroidLogHandler
import com.selmemex.mobilesdk.util.ConsentDataBuilder
import com.selmemex.mobilesdk.util.logD
import com.selmemex.mobilesdk.util.logE
import com.selmemex.mobilesdk.util.logI
import com.selmemex.mobilesdk.util.logW
import com.selmemex.mobilesdk.vendorlist.VendorListSource
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds all SDK state in static fields, so configure() must run before initialize().
 * initComponents dereferences config with !! and would throw otherwise.
 */
object ConsentSdk {
    /** The SDK itself, as LRPrivacyManager and the screens call it. */
    val instance: ConsentSdk get() = this

    ////////////////////////////////////////////////////////////////////////////
    /* Variables */
    private var appContext: Context? = null
    /**
     * Becomes true only in completeInitialization, after every startup step has succeeded, and
     * nothing here sets it back to false. The consent, revoke, UI, configuration and vendor list
     * calls check it first.
     */
    var sdkReady = false
        private set
    /**
     * Blocks a second presentation in presentUi until someone calls setUiPresented(false).
     */
    private var uiPresented = false
    private var config: LRPrivacyManagerConfig? = null
    private var initCallback: LRCompletionHandlerCallback? = null
    /**
     * Kept here as well as in the holders, so a callback set before initialize() is handed to the
     * holders when initComponents builds them.
     */
    private var consentStringCallback: LRConsentStringUpdateCallback? = null
    private var translationLoader: TranslationLoader? = null
    private var vendorListManager: VendorListManager? = null
    private var configManager: ConfigManager? = null
    private var database: ConsentDatabase? = null
    private var preferences: ConsentStorage? = null
    private var vendorListLoader: VendorListLoader? = null
    private var consentHolder: ConsentHolder? = null
    /**
     * Built like the primary holder but with the first constructor flag set to true. Each consent,
     * revoke and callback change is applied to both holders, primary first.
     */
    private var secondaryConsentHolder: ConsentHolder? = null
    private var consentDataManager: ConsentDataManager? = null
    /**
     * Copied from the configuration's allCountries flag, where null means no targeting and so
     * nothing is stored.
     */
    private var gdprApplies: Boolean? = null
    private var privacyCallback: LRPrivacyManagerCallback? = null
    private var languageCode: String? = null
    /**
     * Holds a StateName name as a string. It starts as STUB, and fireEvent and handleError move it
     * through LOADING, LOADED and ERROR.
     */
    var sdkState: String = StateName.STUB.name
        private set
    var uiState: String? = null
        private set
    var lastEventName: String? = null
        private set
    /**
     * A single instance, so the unregister call in registerLifecycleCallbacks removes the same
     * object it then adds again.
     */
    private val lifecycleCallbacks = LifecycleCallbacks()

    ////////////////////////////////////////////////////////////////////////////
    /* Daily Active User Methods */

    private fun needsDailyRefresh(): Boolean {
        // A stored value of -1 always forces the upload.
        if (preferences?.dailyActiveUsers == -1) return true
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Compares only the day of the year. For example, a stored 45 against today's 46 gives
        // true, and 46 against 46 gives false.
        return preferences?.dailyActiveUsers != today
    }

    /**
     * Unregisters before registering, so calling initialize() again does not add the same
     * callbacks twice.
     */
    private fun registerLifecycleCallbacks() {
        (appContext?.applicationContext as? Application)
            ?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        (appContext?.applicationContext as? Application)
            ?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    ////////////////////////////////////////////////////////////////////////////
    /* Methods */

    private fun completeInitialization() {
        // Set before the display decision so that the automatic presentUi call below passes its
        // readiness check.
        sdkReady = true

        // The policy reads the loaded configuration together with the stored preferences, and
        // preferences must exist, since !! is used.
        val shouldDisplayConsent = ConsentDisplayPolicy.shouldDisplayConsent(configManager?.configuration, preferences!!)
        logD(this@ConsentSdk, "UI should be resurfaced value: $shouldDisplayConsent")
        // LOADED is fired only through this block, so without a delegate sdkState stays LOADING
        // after a successful startup.
        if (privacyCallback != null) {
            // TC_LOADED tells the delegate that a stored consent string is still valid. It is
            // skipped when consent will be asked again.
            if (preferences?.tcString != null && !shouldDisplayConsent) {
                fireEvent(LREvent.TC_LOADED)
            }
            fireEvent(LREvent.LOADED)
        }
        if (shouldDisplayConsent) {
            // With suppressUserInterface or displayNotice set to false, the SDK leaves showing the
            // consent wall to the host through an event instead of opening its own screen.
            if (configManager?.configuration?.suppressUserInterface == true) {
                fireEvent(LREvent.SHOULD_PRESENT_CONSENT_WALL)
            } else {
                if (configManager?.configuration?.displayNotice == false) {
                    fireEvent(LREvent.SHOULD_PRESENT_CONSENT_WALL)
                } else {
                    presentUi(object : LRCompletionHandlerCallback {
                        override fun invoke(success: Boolean, error: Error?) {
                            // The result of the automatic presentation is not needed here.
                        }
                    })
                }
            }
        } else {
            // Marks the UI as DISABLED when no consent screen is needed.
            fireEvent(LREvent.DISABLED)
        }

        // Runs last, after all events, so the host sees success only once the display decision has
        // been made.
        initCallback?.invoke(true, null)
    }

    ///
    /// Generates a new audit id.
    ///
    private fun generateAuditId() {
        // Fails fast with an exception, since the user id provider needs a Context.
        if (appContext == null) {
            throw RuntimeException("Context is null")
        }
        val userIdProvider = UserIdProvider()
        // The audit id is produced by UserIdProvider, and the event after it lets the delegate
        // react to the change.
        userIdProvider.generateUserId(appContext!!)
        fireEvent(LREvent.AUDIT_ID_CHANGED)
        logD(this@ConsentSdk, "Audit id generated.")
    }

    /** A consent server's address: under the consent.api.url setting where one is given, else the real one. */
    internal fun serverUrl(path: String, fallback: String) = System.getProperty("consent.api.url")?.plus(path) ?: fallback

    private fun initComponents() {
        // Preferences are built first because the configuration manager, the holders and the data
        // manager all take this same instance.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)
        preferences = ConsentStorage(sharedPreferences)
        database = ConsentDatabase(appContext!!)
        vendorListLoader = VendorListLoader(appContext!!)
        // Translations and vendor lists use the same lists/ base. With the consent.api.url
        // property set to some base B, both fetch from B followed by lists/.
        translationLoader = TranslationLoader(
            ApiClient(serverUrl("lists/", "https://lists.cmp-host.example/")),
            vendorListLoader
        )
        vendorListManager = VendorListManager(
            VendorListSource(ApiClient(serverUrl("lists/", "https://lists.cmp-host.example/"))),
            database,
            vendorListLoader
        )
        // The app id from the stored config is appended to the settings base as apps/<appId>/.
        configManager = ConfigManager(
            ApiClient(serverUrl("settings/", "https://settings.cmp-host.example/") + "apps/${config!!.appId}/"),
            preferences,
            ContextStorage(appContext!!),
            config!!
        )
        consentHolder = ConsentHolder(
            false,
            consentStringCallback,
            database,
            vendorListManager,
            preferences,
            configManager,
            ConsentStringBuilder(),
            PublisherSegmentBuilder()
        )
        // Identical to the primary holder except for the leading flag, so both react to the same
        // preferences, configuration and vendor list.
        secondaryConsentHolder = ConsentHolder(
            true,
            consentStringCallback,
            database,
            vendorListManager,
            preferences,
            configManager,
            ConsentStringBuilder(),
            PublisherSegmentBuilder()
        )
        // Builds the AC string data that updateConsentConsumers syncs after consent events.
        consentDataManager = ConsentDataManager(
            vendorListManager,
            preferences,
            configManager,
            AcStringGenerator()
        )
    }

    private fun isDataStale(): Boolean {
        // This holds the time of the last successful configuration load, stored as a millisecond
        // string by fetchConfiguration.
        val appIdTime = preferences!!.appIdTime
        return if (appIdTime.isNullOrEmpty()) {
            // No recorded time counts as stale, so a first launch with a failed load aborts.
            true
        } else {
            // Older than one week (in milliseconds).
            TimeSource.now().time - appIdTime.toLong() > 604800000L
        }
    }

    private fun startSdkFlow() {
        // The audit id is created synchronously, before any network step, so it exists even if
        // startup later fails.
        if (preferences?.selmeMexAuditId.isNullOrEmpty()) {
            generateAuditId()
        }

        // Creates a new scope on each call, and nothing here keeps or cancels it.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            // The order matters: vendor list filtering, geolocation and the usage upload all read
            // the configuration loaded by the first step.
            try {
                fetchConfiguration()
                fetchGlobalVendorList()
                checkGeolocation()
                sendDailyActiveUser()
                completeInitialization()
            } catch (e: Exception) {
                // Any step that throws ends the startup here, so sdkReady stays false and the host
                // gets false with the exception's message.
                initCallback?.invoke(false, Error(e.localizedMessage ?: e.toString()))
            }
        }
    }

    fun getLanguage(): String {
        return resolveLanguage()
    }

    fun getAppContext(): Context? {
        return appContext
    }

    fun getAuditId(): String? {
        return preferences?.selmeMexAuditId
    }

    fun clearPreferences() {
        preferences?.cacheKnownValues()
    }

    fun clearConsentStringCallback() {
        consentStringCallback = null
        consentHolder?.setCallback(null)
        // consentStringCallback is already null at this point, so both holders are cleared.
        secondaryConsentHolder?.setCallback(consentStringCallback)
    }

    fun clearPrivacyCallback() {
        privacyCallback = null
    }

    ///
    /// Regenerate new auditId.
    ///
    fun regenerateAuditId() {
        generateAuditId()
    }

    fun getPrimaryConsentString(): String? {
        return preferences?.tcString
    }

    fun getSecondaryConsentString(): String? {
        return preferences?.selmeMexTcString
    }

    fun getPublisherConfiguration(): PublisherConfiguration? {
        return configManager?.configuration?.consentDataConfig?.publisher
    }

    fun isPurposeOneTreatment(): Boolean {
        return configManager?.configuration?.purposeOneTreatment ?: false
    }

    fun resolveLanguage(): String {
        val config = configManager?.configuration
        // Skips blank codes and codes shorter than two characters and goes straight to the default
        // locale.
        if (!languageCode.isNullOrBlank() && languageCode!!.length >= 2) {
            val supported = config?.supportedLocales
            // The match is accepted on the full code or its first two letters. For example, with
            // supported [de], the code de-AT is returned whole, as de-AT.
            if (supported != null
                && (supported.contains(languageCode!!) || supported.contains(languageCode!!.substring(0, 2)))
            ) {
                return languageCode ?: "en"
            } else {
                logW(
                    this@ConsentSdk,
                    "Provided language(" + languageCode + ") not supported, "
                        + "falling back to default language."
                )
            }
        }
        // Falls back to the configuration's default locale, or to en when no configuration is
        // loaded yet.
        return config?.defaultLocale ?: "en"
    }

    fun resetStoredConsent() {
        preferences?.flushPendingValues()
    }

    fun refreshDataSilently() {
        logD(this@ConsentSdk, "Updating data silently...")
        val scope = CoroutineScope(Dispatchers.Main)
        // Repeats the first three startup steps but skips the usage upload and
        // completeInitialization, so readiness and display are left untouched.
        scope.launch {
            try {
                fetchConfiguration()
                fetchGlobalVendorList()
                checkGeolocation()
            } catch (e: Exception) {
                // Failures are only logged here, but fetchConfiguration still calls handleError
                // first, which moves sdkState to ERROR.
                logE(this@ConsentSdk, "Updating data silently failed: ${e.localizedMessage}")
            }
        }
    }

    fun setUiPresented(isPresented: Boolean) {
        uiPresented = isPresented
    }

    /// Revokes all vendors/purposes/special features/special purposes.
    fun revokeAll(callback: LRCompletionHandlerCallback) {
        // Rejects the call synchronously before any coroutine starts.
        if (!sdkReady) {
            callback.invoke(
                false,
                Error("Not able to revoke all, until SDK is ready.")
            )
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            // The holders revoke one after the other, and the callback reports success only after
            // both calls return.
            consentHolder?.revokeAll()
            secondaryConsentHolder?.revokeAll()
            callback.invoke(true, null)
        }
    }

    fun getConsentData(): ConsentData {
        // Combines the segments of both holders with the configuration, and updateConsentConsumers
        // feeds the result to the AC string sync.
        return ConsentDataBuilder.buildConsentData(
            consentHolder?.consentSegments,
            secondaryConsentHolder?.consentSegments,
            configManager?.configuration
        )
    }

    ////////////////////////////////////////////////////////////////////////////
    /* Main methods */

    internal suspend fun fetchConfiguration() {
        // Reset before loading, so a failed or aborted load leaves the flag false.
        preferences?.setConfigurationUpdated(false)
        // A missing or empty appId reports through handleError and throws, which ends
        // startupSdkFlow in its catch block.
        if (config?.appId.isNullOrEmpty()) {
            handleError(Error("No appId provided!"))
            throw java.lang.IllegalArgumentException("No appId provided!")
        }
        logD(this@ConsentSdk, "Fetching configuration...")
        val loaded = configManager?.loadConfiguration() ?: false
        // A failed load is tolerated while the time recorded at the last successful load is under a
        // week old. After that, or with no recorded time, startup aborts.
        if (!loaded && isDataStale()) {
            handleError(Error("Failed to validate. Provide valid appId!"))
            throw java.lang.IllegalArgumentException("Failed to validate. Provide valid appId!")
        }
        // Logging level follows the configuration's logging flag and is set even when the
        // configuration came from a tolerated failed load.
        val debugMode = configManager?.configuration?.logging == true
        AndroidLogHandler.Installer.setRootLevel(debugMode)
        logD(this@ConsentSdk, "Fetching configuration successfully finished")
        // Only a successful load renews the timestamp, so the one-week window counts from the last
        // success.
        if (loaded) {
            preferences?.setAppIdTime(
                TimeSource.now().time.toString()
            )
        }
    }

    internal suspend fun fetchGlobalVendorList(): Boolean? {
        logD(this@ConsentSdk, "Fetching global vendor list...")
        // Cleared before the fetch, so the flag stays false when no new list is taken.
        preferences?.isGvlUpdated = false
        // Returns null when no vendor list manager exists, and that null is passed back to the
        // caller.
        val fetched = vendorListManager?.ensureVendorList()
        // A fetched list is compared with the kept one, then filtered by the configuration,
        // translated and kept: it is the list that the screens show.
        if (fetched == true) {
            // Translations must load first, because the next call reads the vendor lists the
            // translation loader has just filled.
            translationLoader?.loadTranslations(configManager?.configuration, getLanguage())
            vendorListManager?.updateConsent(preferences, configManager?.configuration)
            vendorListManager?.updateConfigurationAndTranslations(configManager?.configuration, translationLoader?.vendorLists)
        }
        return fetched
    }

    internal suspend fun checkGeolocation() {
        gdprApplies = configManager?.configuration?.geoTargeting?.allCountries
        logD(this@ConsentSdk, "GDPR applies from configuration(allCountries): $gdprApplies")
        // With no allCountries value the GDPR flag is left as stored before.
        if (gdprApplies != null) {
            if (gdprApplies!!) {
                storeGdprApplies(true)
            } else {
                val geolocationClient =
                    GeolocationClient(ApiClient(serverUrl("", "https://location.cmp-host.example")))
                val geolocation = geolocationClient.fetchGeolocation()
                if (geolocation != null) {
                    logD(this@ConsentSdk, "Your country and region is: $geolocation")
                    applyGeoTargeting(geolocation)
                } else {
                    // When no location can be fetched, GDPR is treated as applying.
                    storeGdprApplies(true)
                }
            }
        }
    }

    internal suspend fun sendDailyActiveUser() {
        // Uploads at most once per recorded day, following needsDailyRefresh.
        if (needsDailyRefresh()) {
            // The uploader gets the preferences, configuration manager, database and the current
            // fallback vendor list to build its report.
            val dailyUploader = DailyActiveUserUploader(
                preferences,
                configManager,
                database,
                vendorListManager?.fallbackVendorList
            )
            val client =
                ApiClient(serverUrl("usage/ingest/", "https://usage.cmp-host.example/ingest/"))
            dailyUploader.upload(client, preferences)
        }
    }

    ///
    /// Initializes SDK.
    ///
    fun initialize(
        context: Context, callback: LRCompletionHandlerCallback,
    ) {
        // LOADING is fired before any component exists, so the delegate set beforehand sees it
        // first.
        logI(this@ConsentSdk, "Acme SDK is initializing...")
        fireEvent(LREvent.LOADING)
        // Keeps the application context rather than the caller's, which the UI intent and the
        // lifecycle registration both rely on.
        appContext = context.applicationContext
        initCallback = callback
        initComponents()
        // Returns at once, and the result comes later through the stored callback.
        startSdkFlow()
        registerLifecycleCallbacks()
    }

    ///
    /// Revokes all vendors/purposes/special features/special purposes.
    ///
    fun revokeAllForOrigin(callback: LRCompletionHandlerCallback, eventOrigin: EventOrigin) {
        if (!sdkReady) {
            callback.invoke(
                false,
                Error("Not able to revoke all, until SDK is ready.")
            )
            return
        }
        // Same as revokeAll, but each holder also receives the origin of the event.
        CoroutineScope(Dispatchers.Main).launch {
            consentHolder?.revokeAll(eventOrigin)
            secondaryConsentHolder?.revokeAll(eventOrigin)
            callback.invoke(true, null)
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    /* Setters & Getters */

    fun configure(lrConfiguration: LRPrivacyManagerConfig) {
        // Installs the log handler before anything logs, and STUB resets sdkState for the new
        // configuration.
        AndroidLogHandler.Installer.installAsRootHandler()
        config = lrConfiguration
        fireEvent(LREvent.STUB)
        logI(this@ConsentSdk, "Acme SDK configured successfully.")
    }

    ///
    /// Returns stored configuration.
    ///
    fun getConfiguration(callback: LRConfigurationCallback) {
        if (!sdkReady) {
            // Unlike presentUi, this error also goes through handleError, which sets sdkState to
            // ERROR.
            handleError(Error("Configuration can not be fetched until SDK is ready."))
            callback.invoke(
                null,
                Error("Configuration can not be fetched until SDK is ready.")
            )
            return
        }
        callback.invoke(configManager?.configuration, null)
    }

    ///
    /// Returns the global vendor list.
    ///
    fun getGlobalVendorList(callback: LRGlobalVendorListCallback) {
        if (!sdkReady) {
            handleError(Error("Error while fetching global vendor list. SDK not ready yet."))
            callback.invoke(
                null,
                Error("Error while fetching global vendor list. SDK not ready yet.")
            )
            return
        }
        // The list handed out is the vendor list manager's fallback list.
        callback.invoke(vendorListManager?.fallbackVendorList, null)
    }

    ///
    /// Presents the consent user interface, unless it is already presented.
    ///
    /// - Parameter callback: called with false and an error if the SDK is not ready yet or the UI
    ///   is already presented.
    fun presentUi(callback: LRCompletionHandlerCallback) {
        if (!sdkReady) {
            callback.invoke(
                false,
                Error("Not able to present UI, until SDK is ready.")
            )
            return
        }
        // The flag is set before the activity starts, so a second call arriving meanwhile is
        // refused.
        if (!uiPresented) {
            uiPresented = true
            val uiIntent = Intent(appContext, ParentHomeScreen::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext!!.startActivity(uiIntent)
            fireEvent(LREvent.CMP_UI_SHOWN)
            callback.invoke(true, null)
        } else {
            logI(this@ConsentSdk, "UI already presented.")
            fireEvent(LREvent.USERINTERFACE_ALREADY_PRESENTED)
            callback.invoke(false, Error("UI already presented."))
        }
    }

    /// Fetches Vendor Consent for given vendors.
    ///
    /// - Parameter vendors: vendors to get consents for.
    /// - Returns: Vendor consents for given vendors, or null if they can't be built.

    fun getVendorConsents(vendors: List<VendorData>): List<VendorConsent>? {
        return try {
            ConsentDataBuilder.buildVendorConsents(
                vendors,
                consentHolder?.consentSegments,
                secondaryConsentHolder?.consentSegments,
                configManager?.configuration,
                vendorListManager?.fallbackVendorList
            )
        } catch (e: Exception) {
            // Any exception from building the consents is logged, and the caller gets null.
            logE(
                this@ConsentSdk,
                "Not able to retrieve consent data for vendors, error occurred " +
                    "${e.localizedMessage}."
            )
            null
        }
    }

    ///
    /// Gives consent to provided data.
    ///
    /// - Parameter consentData: `ConsentData` object
    /// - Parameter callback: callback with true if process is successful. If process failed it will
    /// return exception.

    fun giveConsent(callback: LRCompletionHandlerCallback, data: ConsentData?) {
        if (!sdkReady) {
            callback.invoke(
                false,
                Error("Not able to give consent, until SDK is ready.")
            )
            return
        }

        // Both holders get the same data in turn, and the callback reports success after both
        // return.
        CoroutineScope(Dispatchers.Main).launch {
            consentHolder?.giveConsent(data)
            secondaryConsentHolder?.giveConsent(data)
            callback.invoke(true, null)
        }
    }

    ///
    /// Gives consent to provided data.
    ///
    /// - Parameter consentData: `ConsentData` object
    /// - Parameter eventOrigin: origin of the event.
    /// - Parameter callback: callback with true if process is successful. If process failed it will
    /// return exception.
    fun giveConsentForOrigin(
        callback: LRCompletionHandlerCallback,
        data: ConsentData?,
        eventOrigin: EventOrigin,
    ) {
        if (!sdkReady) {
            callback.invoke(
                false,
                Error("Not able to give consent, until SDK is ready.")
            )
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            consentHolder?.giveConsent(data, eventOrigin)
            secondaryConsentHolder?.giveConsent(data, eventOrigin)
            callback.invoke(true, null)
        }
    }

    /// Gives consent with default data for the given origin.
    ///
    fun giveDefaultConsent(callback: LRCompletionHandlerCallback, eventOrigin: EventOrigin) {
        // Passes null as the data together with the given origin.
        giveConsentForOrigin(
            callback,
            null,
            eventOrigin
        )
    }

    ///
    /// Sets consent string callback.
    fun setConsentStringCallback(callback: LRConsentStringUpdateCallback) {
        consentStringCallback = callback
        // Pushes the callback into holders that already exist, and the stored field covers holders
        // built later.
        consentHolder?.setCallback(callback)
        secondaryConsentHolder?.setCallback(consentStringCallback)
    }

    fun setLanguage(language: String) {
        languageCode = language
    }

    private fun storeGdprApplies(applies: Boolean) {
        logD(this@ConsentSdk, "GDPR applies is $applies")
        if (applies) {
            preferences?.setGdprApplies(1)
        } else {
            preferences?.setGdprApplies(0)
        }
    }

    private fun applyGeoTargeting(geolocation: Geolocation) {
        // Without a country list or selection mode, nothing is stored.
        val countries = configManager?.configuration?.geoTargeting?.countries ?: return
        val includeSelection = configManager?.configuration?.geoTargeting?.includeSelection ?: return
        if (includeSelection) {
            // With includeSelection true, the list names where GDPR applies. For example, with
            // countries [DE, FR], DE gives 1 and US gives 0.
            if (countries.contains(geolocation.country)) {
                storeGdprApplies(true)
            } else {
                storeGdprApplies(false)
            }
        } else if (!countries.contains(geolocation.country)) {
            storeGdprApplies(true)
        } else {
            storeGdprApplies(false)
        }
    }

    ///
    /// Sets `LRPrivacyManagerCallback` delegate.
    ///
    fun setPrivacyCallback(callback: LRPrivacyManagerCallback) {
        privacyCallback = callback
    }

    ///
    /// Notifies the delegate of the event and updates the SDK state.
    ///
    fun fireEvent(event: LREvent) {
        // The delegate is notified before state changes, so during LOADED it still reads sdkState
        // as LOADING.
        privacyCallback?.eventFired(event)
        when (event) {
            LREvent.TC_LOADED -> {
                lastEventName = EventName.TC_LOADED.name
                // The consent consumers are refreshed asynchronously, so the delegate has already
                // returned before the update runs.
                CoroutineScope(Dispatchers.Main).launch {
                    updateConsentConsumers()
                }
            }

            LREvent.CMP_UI_SHOWN -> {
                uiState = StateName.VISIBLE.name
                lastEventName = EventName.CMP_UI_SHOWN.name
                CoroutineScope(Dispatchers.Main).launch {
                    updateConsentConsumers()
                }
            }

            LREvent.USER_ACTION_COMPLETE -> {
                // Records the display through the policy, and preferences must already exist here,
                // since !! is used.
                ConsentDisplayPolicy.recordDisplay(preferences!!)
                uiState = StateName.HIDDEN.name
                lastEventName = EventName.USER_ACTION_COMPLETE.name
                CoroutineScope(Dispatchers.Main).launch {
                    updateConsentConsumers()
                }
            }

            LREvent.STUB -> sdkState = StateName.STUB.name
            LREvent.LOADING -> sdkState = StateName.LOADING.name
            LREvent.LOADED -> sdkState = StateName.LOADED.name
            // Events without a branch only reach the delegate.
            LREvent.DISABLED -> uiState = StateName.DISABLED.name
            else -> {}
        }
    }

    /** The AC string from the current consent data, then the __tcfapi event listeners. */
    private fun updateConsentConsumers() {
        // The AC data is synced from the combined consent data before the event status listeners
        // are told to update.
        consentDataManager?.syncConsentData(getConsentData())
        getEventStatusListenerHandler().update()
    }

    private fun handleError(e: Error) {
        privacyCallback?.didReceiveError(e)
        // Sets the ERROR state after the delegate has been told about the error.
        sdkState = StateName.ERROR.name
    }
}
