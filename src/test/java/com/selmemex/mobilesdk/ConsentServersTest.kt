package com.selmemex.mobilesdk

import android.app.Application
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.api.ApiClient
import com.selmemex.mobilesdk.geo.GeolocationClient
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.storage.ContextStorage
import com.sun.net.httpserver.HttpServer
import consentserver.ConsentServer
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

    @Before
    fun startServer() {
        server = ConsentServer.start(0)
        url = "http://127.0.0.1:${server.address.port}/"
        System.setProperty("consent.api.url", url)
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun configurationLoadedKeptAndFallenBackOn() = runBlocking {
        val fallback = LRPrivacyManagerConfig(APP_ID, Configuration("""{"appId":"fallback"}""".toByteArray()))
        fun manager(appId: String) =
            ConfigManager(ApiClient("${url}settings/apps/$appId/"), storage, ContextStorage(app), fallback)

        val failing = manager("unknown")
        assertFalse(failing.loadConfiguration())
        assertEquals("fallback", failing.configuration?.appId)

        ContextStorage(app).saveConfiguration(fallback.fallbackConfiguration)
        val loading = manager(APP_ID)
        assertTrue(loading.loadConfiguration())
        assertEquals(setOf("nl", "en"), loading.configuration?.supportedLocales)
        assertTrue(storage.isConfigurationUpdated)

        assertFalse(failing.loadConfiguration())
        assertEquals(APP_ID, failing.configuration?.appId)
    }

    @Test
    fun countryFromTheLocationServer() = runBlocking {
        System.setProperty("consent.country", "US")
        assertEquals("US", GeolocationClient(ApiClient(url)).fetchGeolocation()?.country)
        System.clearProperty("consent.country")
        server.stop(0)
        assertNull(GeolocationClient(ApiClient(url)).fetchGeolocation())
    }

    companion object {
        const val APP_ID = "YOUR_SELMEMEX_APP_ID"
    }
}
