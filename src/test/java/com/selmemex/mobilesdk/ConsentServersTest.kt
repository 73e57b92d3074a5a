/*
 * Tests the SDK's server-facing parts one at a time under Robolectric, against the local consent
 * server that TestServers starts, whose base URL is read from the consent.api.url property.
 * ConfigManager, VendorListManager, GeolocationClient, ConsentHolder and the two log uploaders are
 * built directly, with ApiClients aimed at paths under that URL. They share one ConsentStorage
 * over the default preferences and one ConsentDatabase. Results are checked both in local storage
 * and in the records the server keeps for each ingest stream, which records polls.
 */
package com.selmemex.mobilesdk

import android.app.Application
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.consentstring.ConsentStringBuilder
import com.selmemex.mobilesdk.consentstring.PublisherSegmentBuilder
import com.selmemex.mobilesdk.consentstring.TCStringDecoder
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.geo.GeolocationClient
import com.selmemex.mobilesdk.logupload.AuditLogUploader
import com.selmemex.mobilesdk.logupload.DailyActiveUserUploader
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.storage.ContextStorage
import com.selmemex.mobilesdk.storage.VendorListLoader
import com.selmemex.mobilesdk.util.TCStringDataMapper
import com.selmemex.mobilesdk.vendorlist.VendorListSource
import com.sun.net.httpserver.HttpServer
import com.taldatro.jachtseizoen.TestServers
import java.net.URL
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The SDK's parts that talk to the consent servers, against the stand-in, as ConsentSdk builds them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentServersTest {
    private lateinit var server: HttpServer
    private lateinit var url: String
    private val app get() = RuntimeEnvironment.getApplication()
    private val storage by lazy { ConsentStorage(PreferenceManager.getDefaultSharedPreferences(app)) }
    private val database by lazy { ConsentDatabase(app) }

    /**
     * Builds a ConfigManager for APP_ID with an empty fallback configuration and loads from the
     * server before returning it; it is suspend, so test bodies inside runBlocking can call it.
     */
    private suspend fun loadedConfigManager() = ConfigManager(
        ApiClient("${url}settings/apps/$APP_ID/"), storage, ContextStorage(app), LRPrivacyManagerConfig(APP_ID, Configuration())
    ).apply { loadConfiguration() }

    /**
     * With a null database the manager can fall back only on what VendorListLoader provides, the
     * full list with stacks 1, 3 and 42 in the vendor-list test.
     */
    private fun vendorListManager(database: ConsentDatabase?) =
        VendorListManager(VendorListSource(ApiClient("${url}lists/")), database, VendorListLoader(app))

    /** The records the stand-in keeps for a stream, waiting a while for the first one. */
    private fun records(stream: String): String {
        // Records may arrive after the upload call returns, so this polls for up to 10 s for
        // anything other than an empty JSON array, then returns the last read so the caller's
        // assertion shows the content.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val records = URL("${url}usage/ingest/$stream/records").readText()
            if (records != "[]" || System.currentTimeMillis() > end) return records
            Thread.sleep(50)
        }
    }

    @Before
    fun startServer() {
        server = TestServers.startConsentServer()
        // Client paths are appended straight to this base URL, as in settings/apps/<id>/.
        url = System.getProperty("consent.api.url")
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun configurationLoadedKeptAndFallenBackOn() = runBlocking {
        val fallback = LRPrivacyManagerConfig(APP_ID, Configuration("""{"appId":"fallback"}""".toByteArray()))
        fun manager(appId: String) =
            ConfigManager(ApiClient("${url}settings/apps/$appId/"), storage, ContextStorage(app), fallback)

        // An unknown app id makes loading fail, and the manager then exposes the fallback's appId.
        val failing = manager("unknown")
        assertFalse(failing.loadConfiguration())
        assertEquals("fallback", failing.configuration?.appId)

        // The fallback is saved in ContextStorage first; a successful load then brings the nl and
        // en locales and flags the configuration as updated.
        ContextStorage(app).saveConfiguration(fallback.fallbackConfiguration)
        val loading = manager(APP_ID)
        assertTrue(loading.loadConfiguration())
        assertEquals(setOf("nl", "en"), loading.configuration?.supportedLocales)
        assertTrue(storage.isConfigurationUpdated)

        // Loading fails again, but now the manager holds the configuration the successful load
        // stored, with appId APP_ID, not its own fallback.
        assertFalse(failing.loadConfiguration())
        assertEquals(APP_ID, failing.configuration?.appId)
    }

    @Test
    fun countryFromTheLocationServer() = runBlocking {
        System.setProperty("consent.country", "US")
        // The client returns the country set through consent.country; once the server is stopped,
        // the fetch gives null instead of throwing.
        assertEquals("US", GeolocationClient(ApiClient(url)).fetchGeolocation()?.country)
        System.clearProperty("consent.country")
        server.stop(0)
        assertNull(GeolocationClient(ApiClient(url)).fetchGeolocation())
    }

    @Test
    fun vendorListFetchedKeptAndFallenBackOn() = runBlocking {
        val fetching = vendorListManager(database)
        // true means the list was fetched from the server.
        assertTrue(fetching.ensureVendorList())
        // The configuration's default disclosure keeps stacks 1 and 42 of the list's 1, 3 and 42.
        fetching.updateConfigurationAndTranslations(loadedConfigManager().configuration, null)
        assertEquals(listOf(1, 42), database.getVendorList()?.stacksList?.map { it.id })

        // With the server gone, ensureVendorList returns false; the manager over the database
        // falls back on the filtered stacks 1 and 42, the one without a database on 1, 3 and 42.
        server.stop(0)
        val kept = vendorListManager(database)
        assertFalse(kept.ensureVendorList())
        assertEquals(listOf(1, 42), kept.fallbackVendorList?.stacksList?.map { it.id })
        val bundled = vendorListManager(null)
        assertFalse(bundled.ensureVendorList())
        assertEquals(listOf(1, 3, 42), bundled.fallbackVendorList?.stacksList?.map { it.id })
    }

    @Test
    fun consentGivenIsWrittenToTheIabKeysAndAudited() = runBlocking {
        val configManager = loadedConfigManager()
        // The list is fetched and filtered with the loaded configuration before the holders are
        // built over it.
        val vendorLists = vendorListManager(database).apply {
            ensureVendorList()
            updateConfigurationAndTranslations(configManager.configuration, null)
        }
        val told = mutableListOf<String>()
        // Builds holders for the primary and the secondary consent; the strings they report are
        // appended to told, ending as the IAB TC string then the SDK's own one.
        fun holder(secondary: Boolean) = ConsentHolder(
            secondary, { told += it }, database, vendorLists, storage, configManager, ConsentStringBuilder(), PublisherSegmentBuilder()
        )
        // By the assertions below the sets are: purposes 1 and 3, vendor 2, legitimate-interest
        // purpose 7, legitimate-interest vendor 1 and special feature 2. Purposes 1 and 3 of ten
        // give 1010000000.
        val consent = ConsentData(mutableSetOf(1, 3), mutableSetOf(2), mutableSetOf(7), mutableSetOf(1), mutableSetOf(2))
        holder(false).giveConsent(consent, EventOrigin.MANAGER)
        holder(true).giveConsent(consent, EventOrigin.MANAGER)

        assertEquals("1010000000", storage.purposeConsents)
        assertEquals("0000001000", storage.purposeLegitimateInterests)
        assertEquals("01", storage.specialFeaturesOptIns)
        assertEquals("01000", storage.vendorConsents)
        assertEquals("10000", storage.vendorLegitimateInterests)
        assertEquals("NL", storage.publisherCc)
        assertEquals(listOf(storage.tcString, storage.selmeMexTcString), told)
        // Decoding the stored TC string and mapping it back gives the same purposes and vendors,
        // and the audit stream holds a MANAGER record with that string.
        val core = TCStringDataMapper.toRequest(TCStringDecoder().decode(storage.tcString!!)).core
        assertEquals(setOf(1, 3) to setOf(2), core.purposesConsent to core.vendorConsents)
        assertTrue(storage.isConsentAccept)
        val audit = records("tcf-mobile-audit-logs-stream-prod")
        assertTrue(audit, audit.contains("\"eventOrigin\":\"MANAGER\"") && audit.contains(storage.tcString!!))
    }

    @Test
    fun auditLogKeptWhenTheServerFailsAndSentWithTheDailyRecord() = runBlocking {
        val configManager = loadedConfigManager()
        storage.selmeMexAuditId = "audit-1"
        // The ApiClient aims at a path the server doesn't serve, so the upload fails and the log
        // is kept in the database under audit-1.
        AuditLogUploader(null, storage, configManager, database, VendorList(), EventOrigin.MANAGER).upload(ApiClient("${url}none/"))
        // The database is the process's one, so other tests' logs may be kept in it too.
        assertTrue(database.getLogs()!!.any { it.auditId == "audit-1" })

        // The daily upload sends the kept logs to the ingest path and empties the database;
        // storage records today's day of the year as the last reported day.
        DailyActiveUserUploader(storage, configManager, database, null).upload(ApiClient("${url}usage/ingest/"), storage)
        assertEquals(0, database.getLogs()?.size)
        assertTrue(records("tcf-mobile-audit-logs-stream-prod").contains("audit-1"))
        assertTrue(records("tcf-mobile-daily-active-users-prod").contains(APP_ID))
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), storage.dailyActiveUsers)
    }

    companion object {
        const val APP_ID = "YOUR_SELMEMEX_APP_ID"
    }
}
