/*
 * Robolectric tests that drive the consent SDK from start to saved choice. Each test starts the
 * local consent server from TestServers, then configures and initializes LRPrivacyManager with the
 * app's bundled JSON configuration asset. If the SDK launches it, the test opens the
 * ParentHomeScreen notice and presses its buttons. Results are read from the default
 * SharedPreferences, where the SDK writes the IAB TCF keys, and from the events the callback
 * collected. Preferences persist between starts within a test, so a second startSdk sees the
 * consent stored by the first.
 */
package com.selmemex.mobilesdk

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.consentstring.TCStringDecoder
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.events.LRPrivacyManagerCallback
import com.selmemex.mobilesdk.model.VendorData
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.selmemex.mobilesdk.ui.activity.WebViewScreen
import com.sun.net.httpserver.HttpServer
import com.taldatro.jachtseizoen.TestServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until the condition holds, for at most 20 s (also for TcfApiTest). */
internal fun waitFor(condition: () -> Boolean) {
    // The deadline is fixed before the first check, so a condition that never holds fails through
    // check with "timed out" after 20 s instead of hanging the test.
    val end = System.currentTimeMillis() + 20000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Robolectric runs main-looper tasks only when told to; idling each round lets posted
        // callbacks fire, and the short sleep leaves time to other threads.
        ShadowLooper.idleMainLooper()
        Thread.sleep(5)
    }
}

/**
 * The SDK as the app joins it: configure and initialize with the app's selmemex_config.json
 * against the consent servers' stand-in, then the consent screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "h2000dp")
class ConsentSdkTest {
    private lateinit var server: HttpServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Every event the SDK reports through the callback set in startSdk; tests check membership and
     * clear it before a restart whose events they want alone.
     */
    private val events = mutableListOf<LREvent>()
    /**
     * Set only when startSdk finds a launched notice, hence the isInitialized check in stop.
     */
    private lateinit var screen: ActivityController<ParentHomeScreen>

    @Before
    fun start() {
        server = TestServers.startConsentServer()
        // Resets the SDK's presented flag before each test so that no notice is marked as shown
        // when this test starts.
        ConsentSdk.setUiPresented(false)
    }

    @After
    fun stop() {
        // closeScreen may already have destroyed the screen, so it is torn down here only while
        // still alive; stop(0) closes the server without delay.
        if (::screen.isInitialized && !screen.get().isDestroyed) screen.pause().stop().destroy()
        server.stop(0)
    }

    /** Starts the SDK as LoginActivity does; true when the notice was opened. [prepare] may change the loaded configuration. */
    private fun startSdk(prepare: (Configuration) -> Unit = {}): Boolean {
        var done = false
        LRPrivacyManager.setLRPrivacyManagerCallback(object : LRPrivacyManagerCallback {
            override fun eventFired(event: LREvent) { events.add(event) }
            override fun didReceiveError(error: Error) {}
        })
        LRPrivacyManager.configure(LRPrivacyManagerConfig("YOUR_SELMEMEX_APP_ID", Configuration(app.assets.open("selmemex_config.json").readBytes())))
        // The callback asserts that initialization succeeded and sets done, which waitFor polls.
        LRPrivacyManager.initialize(app) { success, _ -> assertTrue(success); done = true }
        waitFor { done }
        // prepare is applied to the configuration the SDK holds ahead of building the notice
        // activity, so overrides such as a theme change reach the screen.
        LRPrivacyManager.getConfiguration { configuration, _ -> configuration?.let(prepare) }
        // nextStartedActivity returns and consumes the intent the SDK started; null means no
        // notice was launched, and screen is then left unset.
        val intent = shadowOf(app).nextStartedActivity ?: return false
        // setup drives the activity through create, start, resume and visible, so its views can be
        // found and clicked.
        screen = Robolectric.buildActivity(ParentHomeScreen::class.java, intent).setup()
        idle()
        return true
    }

    private fun idle() {
        // Three rounds of idling with short pauses let UI work that posts further tasks, such as
        // dialogs and page changes, settle before the next step.
        repeat(3) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    /**
     * Depth-first walk of the whole view tree, root first; the sequence is lazy, so first stops at
     * the earliest match.
     */
    private fun views(root: View = screen.get().window.decorView): Sequence<View> =
        sequenceOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** The shown view with this id in the row whose name starts with [name]. */
    private fun inRow(name: String, id: Int): View = views().first {
        // Only shown name views count, so rows on pages that aren't visible are skipped; the row
        // is the name view's parent, and the wanted id is searched within it.
        it.id == R.id.tvGroupName && it.isShown && (it as TextView).text.startsWith(name)
    }.parent.let { (it as View).findViewById(id) }

    private fun click(id: Int) = screen.get().findViewById<View>(id).performClick().also { idle() }

    private fun confirm() {
        // Presses OK on the most recent dialog, the one raised by the click that came just before.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pmDialogOkBtn).performClick()
        idle()
    }

    private fun closeScreen(): String? {
        // The notice has already finished itself; destroying it completes its lifecycle, and the
        // choice counts as stored only once both the TC string key and USER_ACTION_COMPLETE are
        // present.
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
        waitFor { prefs.getString("IABTCF_TCString", null) != null && LREvent.USER_ACTION_COMPLETE in events }
        return prefs.getString("IABTCF_TCString", null)
    }

    @Test
    fun noticeAcceptAllThenNotShownAgainAndFacade() {
        // The first start has no stored consent, so the notice opens; pmSecondTv is the accept-all
        // button, as the ACCEPT_ALL_BUTTON_CLICKED check below shows.
        assertTrue(startSdk())
        assertEquals("Wij waarderen je privacy", screen.get().findViewById<TextView>(R.id.pmTitleTv).text.toString())
        click(R.id.pmSecondTv)
        confirm()
        val tcString = closeScreen()
        assertTrue(LREvent.ACCEPT_ALL_BUTTON_CLICKED in events)
        // Each character of these strings stands for one id, with 1 for granted: ten purposes,
        // five vendors and two special features, all 1 after accept-all.
        assertEquals("1111111111", prefs.getString("IABTCF_PurposeConsents", null))
        assertEquals("11111", prefs.getString("IABTCF_VendorConsents", null))
        assertEquals("11", prefs.getString("IABTCF_SpecialFeaturesOptIns", null))
        assertEquals(setOf(1, 2, 3, 4, 5), TCStringDecoder().decode(tcString!!).coreSegment.getVendorConsents())

        // The facade reads the same state back: the stored TC strings, purposes 1 to 10, consent
        // for vendor 3, the nl locale, and five vendors with publisher country NL.
        assertEquals(tcString, LRPrivacyManager.getIABTCString())
        assertEquals(prefs.getString("LR_tc_string", null), LRPrivacyManager.getLRTCString())
        assertEquals((1..10).toSet(), LRPrivacyManager.getConsentData()?.purposesAllowed?.toSet())
        assertEquals(listOf(true), LRPrivacyManager.checkConsent(mutableListOf(VendorData(3))).map { it.consentGiven })
        assertEquals("nl", LRPrivacyManager.currentLocale())
        var vendors: Int? = null
        var country: String? = null
        LRPrivacyManager.getGlobalVendorList { list, _ -> vendors = list?.vendorsList?.size }
        LRPrivacyManager.getConfiguration { configuration, _ -> country = configuration?.publisherCountry }
        assertEquals(5 to "NL", vendors to country)

        // With consent now stored, a restart opens no notice and fires DISABLED; events is cleared
        // first, so that event comes from this start.
        events.clear()
        assertFalse(startSdk())
        assertTrue(LREvent.DISABLED in events)
    }

    @Test
    fun countryAnswerTurnsGdprAppliesOffOrOn() {
        // Sets the country that the local server reports; finally clears it even when the
        // assertion fails, so it can't reach later starts or tests.
        System.setProperty("consent.country", "US")
        try {
            assertFalse(startSdk())
        } finally {
            System.clearProperty("consent.country")
        }
        // With US no notice opened and gdprApplies was stored as 0; without the property the next
        // start opens the notice and stores 1.
        assertEquals(0, prefs.getInt("IABTCF_gdprApplies", -1))
        assertTrue(startSdk())
        assertEquals(1, prefs.getInt("IABTCF_gdprApplies", -1))
    }

    @Test
    fun denyAllWritesNoConsent() {
        // pmFirstTv is deny-all, so every purpose and vendor position becomes 0 and the decoded TC
        // string has no purpose consents.
        assertTrue(startSdk())
        click(R.id.pmFirstTv)
        confirm()
        closeScreen()
        assertTrue(LREvent.DENY_ALL_BUTTON_CLICKED in events)
        assertEquals("0000000000", prefs.getString("IABTCF_PurposeConsents", null))
        assertEquals("00000", prefs.getString("IABTCF_VendorConsents", null))
        assertTrue(TCStringDecoder().decode(LRPrivacyManager.getIABTCString()).coreSegment.getPurposesConsent().isEmpty())
    }

    @Test
    fun saveAndExitWritesTheChoicesMade() {
        assertTrue(startSdk())
        click(R.id.pmThirdTv)
        // Purposes page: purpose 1 by its switch, purpose 2 on its details page, then back.
        inRow("Informatie op een apparaat", R.id.swGroup).performClick()
        inRow("Basisadvertenties", R.id.layoutParentGroup).performClick()
        idle()
        // The first shown consent switch on the opened details page grants purpose 2; after going
        // back, the row's own switch must show it as checked.
        views().first { it.id == R.id.pmPdPurposeConsentSwitch && it.isShown }.performClick()
        screen.get().onBackPressed()
        idle()
        assertTrue((inRow("Basisadvertenties", R.id.swGroup) as androidx.appcompat.widget.SwitchCompat).isChecked)
        // Vendors page: consent to all, then vendor 2 taken back.
        click(R.id.pmVendorTab)
        // Consent-to-all grants every vendor, and the next switch click withdraws vendor 2.
        views().first { it.id == R.id.pmVlConsentAllTv }.performClick()
        inRow("Sample Analytics", R.id.swGroup).performClick()
        // A vendor's details open its privacy policy.
        inRow("Example Ads", R.id.parentSwitch).performClick()
        idle()
        // The first expandable title on the vendor's details page starts WebViewScreen with the
        // policy URL in the privacy_url extra.
        views().first { it.id == R.id.pmPdFirstExpandableTitle && it.isShown }.performClick()
        val policy = shadowOf(app).nextStartedActivity
        assertEquals(WebViewScreen::class.java.name, policy.component?.className)
        assertEquals("https://ads.example/privacy", policy.getStringExtra("privacy_url"))
        // The close button's dialog, cancelled, leaves Save & exit its own event.
        click(R.id.pmHeaderCloseIv)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pmDialogCancelBtn).performClick()
        click(R.id.pmThirdTv)
        confirm()
        closeScreen()
        assertTrue(LREvent.SAVE_AND_EXIT_BUTTON_CLICKED in events)
        assertFalse(LREvent.EXIT_BUTTON_CLICKED in events)
        // Purposes 1 and 2 granted out of ten give 1100000000; all five vendors except vendor 2
        // give 10111.
        assertEquals("1100000000", prefs.getString("IABTCF_PurposeConsents", null))
        assertEquals("10111", prefs.getString("IABTCF_VendorConsents", null))
    }

    @Test
    fun darkDeviceWithOnlyANormalThemeOfUnreadableColours() {
        // +night adds night mode to the current qualifiers, so the device asks for a dark theme
        // while the configuration below offers none.
        RuntimeEnvironment.setQualifiers("+night")
        assertTrue(startSdk { configuration ->
            val types = configuration.uiConfig!!
            val normal = types.normalMode!!
            // copy keeps every other field, so only darkMode, the header colour and the accept
            // button's text colour change, both colours set to "dark grey".
            configuration.uiConfig = types.copy(darkMode = null, normalMode = normal.copy(
                headerColor = "dark grey", acceptButton = normal.acceptButton?.copy(textColor = "dark grey")))
        })
        assertEquals("Wij waarderen je privacy", screen.get().findViewById<TextView>(R.id.pmTitleTv).text.toString())
    }

    @Test
    fun auditIdShownCopiedAndReset() {
        // The audit code shown must equal getAuditId, copying must put it on the clipboard, and a
        // confirmed reset must change the id, update the same view and fire AUDIT_ID_CHANGED.
        assertTrue(startSdk())
        click(R.id.pmThirdTv)
        click(R.id.pmHsSecondNavLink)
        views().first { it.id == R.id.tvGroupName && it.isShown && (it as TextView).text == "Audit-ID" }.performClick()
        idle()
        val code = views().first { it.id == R.id.pmAuditCodeTv && it.isShown } as TextView
        val auditId = LRPrivacyManager.getAuditId()
        assertEquals(auditId, code.text.toString())
        views().first { it.id == R.id.pmAuditCopyTv && it.isShown }.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(auditId, clipboard.primaryClip?.getItemAt(0)?.text.toString())
        views().first { it.id == R.id.pmAuditResetTv && it.isShown }.performClick()
        confirm()
        assertNotEquals(auditId, LRPrivacyManager.getAuditId())
        // code is the view found before the reset, so this checks that it was updated in place.
        assertEquals(LRPrivacyManager.getAuditId(), code.text.toString())
        assertTrue(LREvent.AUDIT_ID_CHANGED in events)
    }

    @Test
    fun redisplayRules() {
        assertTrue(startSdk())
        click(R.id.pmSecondTv)
        confirm()
        closeScreen()
        // A ConsentStorage over the same preferences lets the test rewrite the stored times and
        // query the display policy without starting the SDK again.
        val storage = ConsentStorage(prefs)
        val configuration = Configuration(app.assets.open("selmemex_config.json").readBytes())
        val day = 86_400_000L
        // Clearing the next resurface time leaves only the choice's age and the flags to decide.
        // days * day is a Long, so 400 days (34,560,000,000 ms) doesn't overflow Int.
        fun shownAfter(days: Int): Boolean {
            storage.lastUserInteractionTime = System.currentTimeMillis() - days * day
            storage.nextResurfaceTime = 0L
            return ConsentDisplayPolicy.shouldDisplayConsent(configuration, storage)
        }
        // Accept redisplays after a year; a changed vendor list after 30 days.
        assertFalse(shownAfter(364))
        assertTrue(shownAfter(366))
        storage.isGvlUpdated = true
        assertFalse(shownAfter(29))
        assertTrue(shownAfter(31))
        // With gdprApplies 0 the notice stays hidden however old the choice is; removing the TC
        // string and the flag makes it due again.
        storage.setGdprApplies(0)
        assertFalse(shownAfter(400))
        prefs.edit().remove("IABTCF_TCString").remove("IABTCF_gdprApplies").commit()
        assertTrue(ConsentDisplayPolicy.shouldDisplayConsent(configuration, storage))
    }
}
