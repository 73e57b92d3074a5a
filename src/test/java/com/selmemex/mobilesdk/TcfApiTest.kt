/*
 * Tests the TCF __tcfapi entry point after the SDK has been configured and initialized against the
 * local consent server with the app's bundled configuration asset. One test gives consent through
 * LRPrivacyManager and checks what getTCData reports. Another follows ping from configured-only to
 * loaded. The listener test accepts in the real notice and tracks which events each listener hears
 * until it is removed. tcfapi and ping call __tcfapi directly and return what their callbacks
 * received.
 */
package com.selmemex.mobilesdk

import android.app.Application
import android.view.View
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.events.LRPrivacyManagerCallback
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.v2.ConsentDataConfiguration
import com.selmemex.mobilesdk.model.configuration.v2.PublisherConfiguration
import com.selmemex.mobilesdk.model.tcfcommands.PairConsents
import com.selmemex.mobilesdk.model.tcfcommands.PingReturn
import com.selmemex.mobilesdk.model.tcfcommands.Publisher
import com.selmemex.mobilesdk.model.tcfcommands.TCData
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import com.selmemex.mobilesdk.tcstring.publishertc.PublisherConsent
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.sun.net.httpserver.HttpServer
import com.taldatro.jachtseizoen.TestServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * __tcfapi after a consent given through the SDK, started as the app starts it against the consent
 * servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "h2000dp")
class TcfApiTest {
    private lateinit var server: HttpServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = TestServers.startConsentServer()
    }

    @After
    fun stop() = server.stop(0)

    private fun startSdk() {
        // The SDK is one object for the whole run: a notice that an earlier test left open is closed.
        ConsentSdk.setUiPresented(false)
        var done = false
        LRPrivacyManager.setLRPrivacyManagerCallback(object : LRPrivacyManagerCallback {
            override fun eventFired(event: LREvent) {}
            override fun didReceiveError(error: Error) {}
        })
        LRPrivacyManager.configure(LRPrivacyManagerConfig("YOUR_SELMEMEX_APP_ID", Configuration(app.assets.open("selmemex_config.json").readBytes())))
        // done takes the success value, so a failed initialization makes waitFor time out rather
        // than let the test continue.
        LRPrivacyManager.initialize(app) { success, _ -> done = success }
        waitFor { done }
    }

    /** The answers that one TCData command gives, once the main thread has run. */
    private fun tcfapi(command: String, parameter: Any? = null, version: Int = 2): List<Pair<TCData, Boolean>> {
        val answers = mutableListOf<Pair<TCData, Boolean>>()
        // The callback's parameter types pick the answers collected; idling the main looper
        // afterwards runs answers posted to it, so an unanswered command gives an empty list.
        __tcfapi(command, version, { data: TCData, success: Boolean -> answers.add(data to success) }, parameter)
        ShadowLooper.idleMainLooper()
        return answers
    }

    private fun ping(version: Int = 2): PingReturn? {
        var answer: PingReturn? = null
        // The answer is read without idling the looper, so only an answer given during the call
        // itself is seen.
        __tcfapi("ping", version, { pingReturn: PingReturn -> answer = pingReturn }, null)
        return answer
    }

    @Test
    fun getTCDataAnswersTheConsentGiven() {
        startSdk()
        // The configured publisher restriction reappears in the answer keyed by purpose 2, giving
        // vendors 3 and 4 restriction type 1.
        LRPrivacyManager.getConfiguration { configuration, _ ->
            configuration!!.consentDataConfig = ConsentDataConfiguration(
                mutableSetOf(),
                setOf(PublisherRestrictionEntry(2, 1, setOf(3, 4))),
                PublisherConfiguration(true, listOf(1, 2), listOf(7), null, null, "Publisher")
            )
        }
        var given = false
        // Each granted id comes back as a string key mapped to true, such as purposes 1 and 3
        // giving "1" and "3".
        LRPrivacyManager.giveConsent({ success, _ -> given = success }, ConsentData(
            purposesAllowed = mutableListOf(1, 3),
            vendorsAllowed = mutableListOf(2, 5),
            legIntPurposesAllowed = mutableListOf(7),
            legIntVendorsAllowed = mutableListOf(4),
            specialFeaturesAllowed = mutableListOf(2),
            publisherConsent = PublisherConsent(setOf(2), null)
        ))
        waitFor { given }

        val (data, success) = tcfapi("getTCData").single()
        assertTrue(success)
        assertEquals(LRPrivacyManager.getIABTCString(), data.tcString)
        assertEquals(PairConsents(mapOf("1" to true, "3" to true), mapOf("7" to true)), data.purposes)
        assertEquals(PairConsents(mapOf("2" to true, "5" to true), mapOf("4" to true)), data.vendor)
        assertEquals(mapOf("2" to true), data.specialFeatureOptins)
        assertEquals(Publisher(mapOf("2" to true), mapOf("7" to true), PairConsents(emptyMap(), emptyMap()), mapOf("2" to mapOf("3" to 1, "4" to 1))), data.publisher)
        // From the answer: publisher country NL, CMP id 3, CMP version 1, TCF policy version 2,
        // GDPR applying and status loaded.
        assertEquals(listOf("NL", 3, 1, 2, true, "loaded"), listOf(data.publisherCC, data.cmpId, data.cmpVersion, data.tcfPolicyVersion, data.gdprApplies, data.cmpStatus))
        // Vendor ids as parameter: just those vendors, each answered.
        assertEquals(PairConsents(mapOf("1" to false, "2" to true), mapOf("1" to false, "2" to false)), tcfapi("getTCData", listOf(1, 2)).single().first.vendor)
        // Only version 2 is answered.
        assertTrue(tcfapi("getTCData", version = 1).isEmpty())
        assertEquals(null, ping(version = 1))
    }

    @Test
    fun pingAnswersTheSdkState() {
        // Configured but not initialized: ping already answers, with cmpLoaded false and status
        // stub.
        LRPrivacyManager.configure(LRPrivacyManagerConfig("YOUR_SELMEMEX_APP_ID", Configuration(app.assets.open("selmemex_config.json").readBytes())))
        assertEquals(listOf(false, "stub"), ping()!!.let { listOf(it.cmpLoaded, it.cmpStatus) })
        startSdk()
        // No consent yet: the notice is shown, and getTCData answers without success.
        assertEquals(PingReturn(true, true, "loaded", "visible", "2.0", 1, 3, 2), ping())
        assertEquals(false, tcfapi("getTCData").single().second)
    }

    @Test
    fun eventListenersCalledUntilRemoved() {
        startSdk()
        val heard = mutableMapOf<String, MutableList<String?>>()
        // Each added listener gets its own listenerId, so heard keeps the statuses of the two
        // apart.
        repeat(2) {
            __tcfapi("addEventListener", 2, { data: TCData, _: Boolean -> heard.getOrPut(data.listenerId!!) { mutableListOf() }.add(data.eventStatus) }, null)
        }
        ShadowLooper.idleMainLooper()
        // heard is a LinkedHashMap, so keys come in the order the listeners first answered; this
        // needs both to have answered on registration.
        val (first, second) = heard.keys.toList()
        // The user accepts all in the notice.
        val screen = Robolectric.buildActivity(ParentHomeScreen::class.java, shadowOf(app).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper()
        screen.get().findViewById<View>(R.id.pmSecondTv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pmDialogOkBtn).performClick()
        waitFor { heard.getValue(second).size == 2 }
        screen.pause().stop().destroy()
        assertEquals(listOf("cmpuishown", "useractioncomplete"), heard[first])

        var removed: Boolean? = null
        // The listener id is passed as the parameter, and removing a registered listener answers
        // true.
        __tcfapi("removeEventListener", 2, { success: Boolean -> removed = success }, first)
        assertEquals(true, removed)
        // Started again with the consent stored, the SDK loads the TC string without a notice.
        startSdk()
        // Restarted with consent stored, only the remaining listener hears tcloaded; the removed
        // one keeps its two statuses, and removing it again answers false.
        waitFor { heard.getValue(second).size == 3 }
        assertEquals(listOf("cmpuishown", "useractioncomplete", "tcloaded"), heard[second])
        assertEquals(listOf("cmpuishown", "useractioncomplete"), heard[first])
        __tcfapi("removeEventListener", 2, { success: Boolean -> removed = success }, first)
        assertEquals(false, removed)
        // Removes the last listener so that none from this test stays registered in the SDK
        // object.
        __tcfapi("removeEventListener", 2, { _: Boolean -> }, second)
    }
}
