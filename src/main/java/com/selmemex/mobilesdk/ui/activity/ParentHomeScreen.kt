/*
 * Hosts the privacy manager screen: it fetches the global vendor list and the remote
 * configuration, and builds the theme, the bottom bar and a tab navigator of two or three root
 * fragments only once both have arrived. A small integer, navState, records which layer is shown
 * and whether the reject button is visible. Tab switches and handleBack set it and call
 * applyConstraintState, which swaps the bottom bar between two constraint layouts and rebinds its
 * links and buttons. Accept, deny and save-and-exit may first confirm through a dialog, then start
 * consent work on a coroutine and finish the activity without waiting. Shared data lives in
 * SdkState.ConfigStore, which is read both when building the UI and when sending consent.
 */
package com.selmemex.mobilesdk.ui.activity

import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.DrawableCompat
import com.selmemex.mobilesdk.ConsentSdk
import com.selmemex.mobilesdk.Error
import com.selmemex.mobilesdk.LRPrivacyManager
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.ui.addRippleEffect
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.applyTextColorSelector
import com.selmemex.mobilesdk.ui.isDarkMode
import com.selmemex.mobilesdk.ui.setBackgroundColorSafely
import com.selmemex.mobilesdk.ui.setShadowSafely
import com.selmemex.mobilesdk.ui.setStartAndEndIcon
import com.selmemex.mobilesdk.ui.setTextColorSafely
import com.selmemex.mobilesdk.ui.underlineText
import com.selmemex.mobilesdk.lrcallbacks.LRCompletionHandlerCallback
import com.selmemex.mobilesdk.lrcallbacks.LRConfigurationCallback
import com.selmemex.mobilesdk.lrcallbacks.LRGlobalVendorListCallback
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.ButtonConfig
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.model.configuration.UiConfigTypes
import com.selmemex.mobilesdk.tcstring.publishertc.PublisherConsent
import com.selmemex.mobilesdk.translations.TranslationLoader
import com.selmemex.mobilesdk.ui.PrivacyUiActions
import com.selmemex.mobilesdk.ui.PrivacyUiTag
import com.selmemex.mobilesdk.ui.dialog.ResetIdDialog
import com.selmemex.mobilesdk.navigation.ManagePreferencesFragment
import com.selmemex.mobilesdk.navigation.PrivacyInformationFragment
import com.selmemex.mobilesdk.navigation.PrivacyManagerHomeFragment
import com.selmemex.mobilesdk.util.AutoFitTextView
import com.selmemex.mobilesdk.util.logD
import com.selmemex.mobilesdk.util.logE
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * Acts as the FragNav root fragment provider and as the PrivacyUiActions target for its fragments.
 * Most of those actions forward to the current ManagePreferencesFragment, so they only make sense
 * while that tab is showing.
 */
internal class ParentHomeScreen :
    AppCompatActivity(),
    PrivacyUiTag,
    PrivacyUiActions,
    FragNavController.RootFragmentListener,
    LRCompletionHandlerCallback {

    /**
     * Stays null until setupFragNav runs, and that happens only after both remote loads succeed.
     * Methods that hard-cast currentFrag with `as` throw while it is null; methods that use `as?`
     * simply do nothing.
     */
    private var navController: FragNavController? = null
    /**
     * Even values (0, 2, 4) use the full bottom layout and odd values (1, 3, 5) the half one. 0/1
     * is the notice, 2/3 manage preferences and 4/5 privacy information; the odd value is chosen
     * when the reject button for that layer is hidden.
     */
    private var navState = 0
    /**
     * Set while the purposes page of manage preferences has been navigated into. onBackPressed
     * then pops that page instead of leaving the tab; clearState and applyOption/updateOption
     * reset or set it.
     */
    private var managePrefsActive = false
    /**
     * Same role as managePrefsActive but for the vendors page (page 1); set by selectOption and
     * cleared by resetState.
     */
    private var manageVendorsActive = false
    /**
     * Set only from showSaveAndExitDialog's argument. The consent callback checks it before
     * saveAndExitRequested, so a close-icon exit reports EXIT_BUTTON_CLICKED even if both flags
     * are true.
     */
    private var exitRequested = false
    /**
     * Set just before sendConsentAndExit on both the dialog and the no-dialog path.
     */
    private var saveAndExitRequested = false
    /**
     * The three notified flags are set by the AutoFitTextView listeners and never cleared, so once
     * all three have fired, every later notification re-runs syncTextSizes.
     */
    private var firstViewNotified = false
    private var secondViewNotified = false
    private var thirdViewNotified = false
    /**
     * The three visibility flags default to true and are overwritten from globalUiConfig when the
     * configuration arrives; null config values keep them true.
     */
    private var firstLayerRejectVisible = true
    private var secondLayerRejectVisible = true
    private var backToNoticeVisible = true
    /**
     * Filled from a layout resource by cloneConstraintStates before the first applyConstraintState
     * call; applying them before that would apply empty sets.
     */
    private val fullStateConstraints = ConstraintSet()
    private val halfStateConstraints = ConstraintSet()
    /**
     * False only when the configuration sets displayNotice to false. It decides the root fragment
     * count, the fragment list order and which TAB constant each switch targets.
     */
    private var threeTabMode = true

    // Show save exit dialog; exit marks the close path
    private fun showSaveAndExitDialog(exit: Boolean = false) {
        // Recorded before the branch so both the dialog path and the direct path see it in
        // sendConsentAndExit's callback.
        exitRequested = exit
        val dialog: Dialog
        // Only an explicit true shows the dialog; a null config or a false flag saves at once.
        if (SdkState.ConfigStore.configuration?.uiConfig?.globalUiConfig?.saveAndExitDialogEnabled == true) {
            // Missing localization strings become empty dialog texts rather than stopping the
            // dialog from showing.
            dialog = ResetIdDialog(
                this,
                SdkState.ConfigStore.localization?.saveAndExit ?: "",
                SdkState.ConfigStore.localization?.saveAndExitDescription ?: "",
                SdkState.ConfigStore.localization?.saveAndExit ?: "",
                SdkState.ConfigStore.localization?.cancel ?: "",
                listener = object : ResetIdDialog.ConfirmListener {
                    override fun onConfirm() {
                        // Only the dialog path clears the presented flag here; the direct path
                        // relies on onStop to do it after finish().
                        ConsentSdk.instance.setUiPresented(false)
                        saveAndExitRequested = true
                        sendConsentAndExit()
                    }
                }
            )
        } else {
            saveAndExitRequested = true
            sendConsentAndExit()
            return
        }
        // Reached only on the dialog branch, because the else branch returns.
        dialog.show()
    }

    // Accept all and exit
    private fun acceptAllAndExit() {
        // A fresh scope not tied to the activity, so finish() on the next line does not cancel the
        // launched work, and the activity closes before acceptAll completes.
        CoroutineScope(Dispatchers.Main).launch {
            acceptAll()
        }

        finish()
    }

    // Revoke all consents and exit
    private fun denyAllAndExit() {
        // Same pattern as acceptAllAndExit: the coroutine outlives the activity and finish() does
        // not wait for denyAll.
        CoroutineScope(Dispatchers.Main).launch {
            denyAll()
        }

        finish()
    }

    // Get number of FragNav root fragments
    override fun getNumberOfRootFragments(): Int {
        // Must match the size of the list createRootFragments returns, because FragNav asks for
        // indices below this count.
        return if (threeTabMode) 3 else 2
    }

    // Get FragNav root fragment
    override fun getRootFragment(index: Int) = createRootFragments()[index]

    // Handle back navigation
    override fun onBackPressed() {
        when {
            // With more than one branch matching, the first wins: page 0 with managePrefsActive
            // pops purposes, page 1 with manageVendorsActive pops vendors, and anything else
            // leaves the tab through handleBack. For example, on page 1 with manageVendorsActive
            // false, back pressing goes to handleBack.
            navController?.currentFrag?.tag?.contains("ManagePreferences") == true -> {
                when {
                    (navController?.currentFrag as ManagePreferencesFragment).getCurrentPage() == 0 && managePrefsActive -> {
                        // The flag stays true while the purposes page still has a page to go
                        // back to, so further back presses keep being consumed until it is back
                        // at its start.
                        managePrefsActive = (navController?.currentFrag as ManagePreferencesFragment).popPurposesPage()
                        // The back link was hidden while a sub page was open; it is shown again
                        // only if the configuration allows it, even when more pages remain to pop.
                        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility =
                            if (backToNoticeVisible) View.VISIBLE else View.INVISIBLE
                    }

                    (navController?.currentFrag as ManagePreferencesFragment).getCurrentPage() == 1 && manageVendorsActive -> {
                        // Same as the purposes case: the returned flag keeps further back presses
                        // on the vendors page until it reaches its first level.
                        manageVendorsActive = (navController?.currentFrag as ManagePreferencesFragment).popVendorsPage()
                        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility =
                            if (backToNoticeVisible) View.VISIBLE else View.INVISIBLE
                    }

                    else -> {
                        handleBack()
                    }
                }
            }

            else -> {
                // Any other current fragment, or no controller at all, goes straight to
                // handleBack.
                handleBack()
            }
        }
    }

    // Activity created
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lr_privacy_manager_activity_home_screen)
        // The layout is inflated first because every later step, including initScreen, looks views
        // up by id.
        loadRemoteConfig(savedInstanceState)
    }

    // Activity stopped
    override fun onStop() {
        super.onStop()
        // Marks the UI as no longer presented whenever the activity stops, whether it is finishing
        // or only going to the background.
        ConsentSdk.instance.setUiPresented(false)
    }

    // Keep text sizes synced
    private fun syncTextSizes() {
        // The non-null textSize calls throw if any of the three views is missing; the later
        // lookups use safe calls.
        val sizes = arrayListOf(
            findViewById<TextView>(R.id.pmFirstTv).textSize,
            findViewById<TextView>(R.id.pmSecondTv).textSize,
            findViewById<TextView>(R.id.pmThirdTv).textSize
        )
        // The list always holds three values, so minOrNull cannot be null. With sizes 42, 36 and
        // 40 px, all three buttons are set to 36 px.
        val min = sizes.minOrNull()!!
        findViewById<AutoFitTextView>(R.id.pmFirstTv)?.setTextSizePx(min)
        findViewById<AutoFitTextView>(R.id.pmSecondTv)?.setTextSizePx(min)
        findViewById<AutoFitTextView>(R.id.pmThirdTv)?.setTextSizePx(min)
    }

    // Prepare constraint sets
    private fun cloneConstraintStates() {
        // Both sets come from separate layout files and only store constraints; nothing is applied
        // until applyConstraintState.
        fullStateConstraints.clone(
            this,
            R.layout.lr_privacy_manager_bottom_parent_full_state
        )
        halfStateConstraints.clone(
            this,
            R.layout.lr_privacy_manager_bottom_parent_half_state
        )
    }

    // Apply constraint state animation
    private fun applyConstraintState() {
        val layout =
            findViewById<ConstraintLayout>(R.id.clHomeScreenNavigation)
        // Delayed transitions animate the constraint change; on API levels below 19 the new
        // constraints are applied without animation.
        if (Build.VERSION.SDK_INT >= 19) {
            TransitionManager.beginDelayedTransition(layout)
        }
        // Any navState outside 0 to 5 returns early, so neither the constraints nor the links are
        // updated.
        when (navState) {
            0, 2, 4 -> {
                fullStateConstraints.applyTo(layout)
            }

            1, 3, 5 -> {
                halfStateConstraints.applyTo(layout)
            }

            else -> return
        }
        // Links and button bindings are rebuilt on every state change, because each state reuses
        // the same three buttons and two links for different actions.
        updateNavigationLinks()
    }

    // Update navigation links
    private fun updateNavigationLinks() {
        // Without localization nothing is rebound, so the buttons keep whatever text and listeners
        // the previous state gave them.
        val config = SdkState.ConfigStore.localization
            ?: return
        when (navState) {
            // Notice layer: there is no back target, so the first link is hidden and the second
            // opens the vendors page.
            0, 1 -> {
                findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility =
                    View.INVISIBLE
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.underlineText(config.manageVendors)
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.setStartAndEndIcon(
                    R.drawable.ic_34,
                    0
                )
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.setOnClickListener { showManageVendors() }
                // The tint is applied to a wrapped copy of the link's start icon, and only when a
                // navigation link color is configured. Color.parseColor throws
                // IllegalArgumentException on a malformed value, and nothing here catches it.
                if (SdkState.ConfigStore.uiConfig?.navigationLinkFontColor.isNullOrBlank().not()) {
                    var drawable = DrawableCompat.wrap(findViewById<TextView>(R.id.pmHsSecondNavLink).compoundDrawables[0])
                    DrawableCompat.setTint(drawable, Color.parseColor(SdkState.ConfigStore.uiConfig?.navigationLinkFontColor))
                }
                // With reject shown, the first button denies and the third opens settings. With it
                // hidden, the first button takes the settings role, and the third button keeps its
                // earlier binding under the half layout.
                if (firstLayerRejectVisible) {
                    findViewById<TextView>(R.id.pmFirstTv)?.text = config.denyAll
                    findViewById<TextView>(R.id.pmFirstTv)?.setOnClickListener { showDenyAllDialog() }
                    styleDenyButton(findViewById<TextView>(R.id.pmFirstTv))
                    findViewById<TextView>(R.id.pmThirdTv)?.text = config.manageSettings
                    findViewById<TextView>(R.id.pmThirdTv)?.setOnClickListener { showManagePreferences() }
                    styleManageSettingsButton(findViewById<TextView>(R.id.pmThirdTv))
                } else {
                    findViewById<TextView>(R.id.pmFirstTv)?.text = config.manageSettings
                    findViewById<TextView>(R.id.pmFirstTv)?.setOnClickListener { showManagePreferences() }
                    styleManageSettingsButton(findViewById<TextView>(R.id.pmFirstTv))
                }
            }

            // Manage preferences layer: the first link goes back through onBackPressed, so it
            // follows the same page-popping rules as the system back key.
            2, 3 -> {
                findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility =
                    if (backToNoticeVisible) View.VISIBLE else View.INVISIBLE
                findViewById<TextView>(R.id.pmHsFirstNavLink)?.underlineText(config.backToNotice)
                findViewById<TextView>(R.id.pmHsFirstNavLink)?.setStartAndEndIcon(
                    R.drawable.lr_privacy_manager_ic_arrow_left,
                    0
                )
                if (SdkState.ConfigStore.uiConfig?.navigationLinkFontColor.isNullOrBlank().not()) {
                    var drawable = DrawableCompat.wrap(findViewById<TextView>(R.id.pmHsFirstNavLink).compoundDrawables[0])
                    DrawableCompat.setTint(drawable, Color.parseColor(SdkState.ConfigStore.uiConfig?.navigationLinkFontColor))
                }
                findViewById<TextView>(R.id.pmHsFirstNavLink)?.setOnClickListener { onBackPressed() }
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.underlineText(config.privacyInformation)
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.setStartAndEndIcon(
                    R.drawable.ic_33,
                    0
                )
                // Despite the name, resetToFirstTab opens the privacy information tab.
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.setOnClickListener { resetToFirstTab() }
                if (SdkState.ConfigStore.uiConfig?.navigationLinkFontColor.isNullOrBlank().not()) {
                    var drawable = DrawableCompat.wrap(findViewById<TextView>(R.id.pmHsSecondNavLink).compoundDrawables[0])
                    DrawableCompat.setTint(drawable, Color.parseColor(SdkState.ConfigStore.uiConfig?.navigationLinkFontColor))
                }
                if (secondLayerRejectVisible) {
                    findViewById<TextView>(R.id.pmFirstTv)?.text = config.denyAll
                    findViewById<TextView>(R.id.pmFirstTv)?.setOnClickListener { showDenyAllDialog() }
                    styleDenyButton(findViewById<TextView>(R.id.pmFirstTv))
                    findViewById<TextView>(R.id.pmThirdTv)?.text = config.saveAndExit
                    findViewById<TextView>(R.id.pmThirdTv)?.setOnClickListener { showSaveAndExitDialog() }
                    styleSaveAndExitButton(findViewById<TextView>(R.id.pmThirdTv))
                } else {
                    // Reads localization directly instead of the non-null config above; the value
                    // is the same saveAndExit text.
                    findViewById<TextView>(R.id.pmFirstTv)?.text = SdkState.ConfigStore.localization?.saveAndExit
                    findViewById<TextView>(R.id.pmFirstTv)?.setOnClickListener { showSaveAndExitDialog() }
                    styleSaveAndExitButton(findViewById<TextView>(R.id.pmFirstTv))
                }
            }

            // Privacy information layer: no back link, and the second link returns to manage
            // preferences at page 0.
            4, 5 -> {
                findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility =
                    View.INVISIBLE
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.underlineText(config.manageSettings)
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.setStartAndEndIcon(
                    R.drawable.ic_35,
                    0
                )
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.setOnClickListener { showManagePreferences() }
                if (SdkState.ConfigStore.uiConfig?.navigationLinkFontColor.isNullOrBlank().not()) {
                    var drawable = DrawableCompat.wrap(findViewById<TextView>(R.id.pmHsSecondNavLink).compoundDrawables[0])
                    DrawableCompat.setTint(drawable, Color.parseColor(SdkState.ConfigStore.uiConfig?.navigationLinkFontColor))
                }
                if (secondLayerRejectVisible) {
                    findViewById<TextView>(R.id.pmFirstTv)?.text = config.denyAll
                    findViewById<TextView>(R.id.pmFirstTv)?.setOnClickListener { showDenyAllDialog() }
                    styleDenyButton(findViewById<TextView>(R.id.pmFirstTv))
                    findViewById<TextView>(R.id.pmThirdTv)?.text = config.saveAndExit
                    findViewById<TextView>(R.id.pmThirdTv)?.setOnClickListener { showSaveAndExitDialog() }
                    styleSaveAndExitButton(findViewById<TextView>(R.id.pmThirdTv))
                } else {
                    findViewById<TextView>(R.id.pmFirstTv)?.text = config.saveAndExit
                    findViewById<TextView>(R.id.pmFirstTv)?.setOnClickListener { showSaveAndExitDialog() }
                    styleSaveAndExitButton(findViewById<TextView>(R.id.pmFirstTv))
                }
            }
        }
    }

    // Bind view listeners
    private fun bindViewListeners() {
        // Overrides the navState of 2 set in loadRemoteConfig for two-tab mode with the same
        // range, refined by the reject flag. In three-tab mode the start is the notice layer, 0 or
        // 1.
        navState = if (threeTabMode) {
            if (firstLayerRejectVisible) 0 else 1
        } else {
            when {
                secondLayerRejectVisible -> 2
                else -> 3
            }
        }
        // Runs before setupFragNav, so updateNavigationLinks only installs listeners here;
        // navController is not touched until a button is clicked.
        applyConstraintState()
        findViewById<TextView>(R.id.pmSecondTv)?.setOnClickListener { showAcceptAllDialog() }
        // The header close icon always goes through save-and-exit with exit set, so it saves the
        // current selections rather than discarding them.
        findViewById<ImageView>(R.id.pmHeaderCloseIv)?.setOnClickListener {
            showSaveAndExitDialog(exit = true)
        }
        // Each AutoFitTextView reports when it has sized its text. Syncing waits until all three
        // have reported, so the minimum is taken over final sizes.
        findViewById<AutoFitTextView>(R.id.pmSecondTv)?.setNotifyListener {
            secondViewNotified = true
            if (firstViewNotified && secondViewNotified && thirdViewNotified) {
                syncTextSizes()
            }
        }
        findViewById<AutoFitTextView>(R.id.pmFirstTv)?.setNotifyListener {
            firstViewNotified = true
            if (firstViewNotified && secondViewNotified && thirdViewNotified) {
                syncTextSizes()
            }
        }
        findViewById<AutoFitTextView>(R.id.pmThirdTv)?.setNotifyListener {
            thirdViewNotified = true
            if (firstViewNotified && secondViewNotified && thirdViewNotified) {
                syncTextSizes()
            }
        }
    }

    // Show accept all dialog
    private fun showAcceptAllDialog() {
        val dialog: ResetIdDialog
        // Only an explicit true shows a confirmation; otherwise accepting happens straight away.
        if (SdkState.ConfigStore.configuration?.uiConfig?.globalUiConfig?.acceptAllDialogEnabled == true) {
            // With the dialog enabled but no localization, the method returns and the click has no
            // effect.
            val localization = SdkState.ConfigStore.localization ?: return
            dialog = ResetIdDialog(
                this,
                localization.acceptAll ?: "",
                localization.acceptAllDescription ?: "",
                localization.accept ?: "",
                localization.cancel ?: "",
                listener = object : ResetIdDialog.ConfirmListener {
                    override fun onConfirm() {
                        acceptAllAndExit()
                    }
                }
            )
        } else {
            // Returns so the method does not reach dialog.show() with an unassigned dialog.
            acceptAllAndExit()
            return
        }
        dialog.show()
    }

    // Show deny all dialog
    private fun showDenyAllDialog() {
        val dialog: ResetIdDialog
        if (SdkState.ConfigStore.configuration?.uiConfig?.globalUiConfig?.denyAllDialogEnabled == true) {
            // As with accept, a missing localization turns the click into a no-op when the dialog
            // is enabled.
            val localization = SdkState.ConfigStore.localization ?: return
            // The confirm button reuses the denyAll text as its label.
            dialog = ResetIdDialog(
                this,
                localization.denyAll ?: "",
                localization.denyAllDescription ?: "",
                localization.denyAll
                    ?: "",
                localization.cancel
                    ?: "",
                listener = object : ResetIdDialog.ConfirmListener {
                    override fun onConfirm() {
                        denyAllAndExit()
                    }
                }
            )
        } else {
            denyAllAndExit()
            return
        }
        dialog.show()
    }

    // Load remote config
    private fun loadRemoteConfig(savedInstanceState: Bundle?) {
        // The two flags are captured by both callbacks. Whichever load succeeds second sees the
        // other flag set and calls initScreen, so it runs once, after both. If either load fails,
        // initScreen never runs and the screen stays unset.
        var globalVendorListLoaded = false
        var configurationLoaded = false
        LRPrivacyManager.getGlobalVendorList(object : LRGlobalVendorListCallback {
            override fun invoke(globalVendorList: VendorList?, error: Error?) {
                when (globalVendorList) {
                    null -> {
                        logE(this, "Get globalVendorList error: $error")
                    }

                    else -> {
                        globalVendorListLoaded = true
                        // The vendor list is stored and listeners notified before the screen is
                        // built, so fragments created later can read it.
                        SdkState.ConfigStore.vendorList = globalVendorList
                        SdkState.ConfigStore.notifyChanged()
                        if (configurationLoaded) {
                            initScreen(savedInstanceState)
                        }
                    }
                }
            }
        })
        LRPrivacyManager.getConfiguration(object : LRConfigurationCallback {
            override fun invoke(configuration: Configuration?, error: Error?) {
                when (configuration) {
                    null -> {
                        logE(this, "Get configuration error: $error")
                    }

                    else -> {
                        configurationLoaded = true
                        // The publisher TC configuration is fetched synchronously here and stored
                        // alongside the remote configuration.
                        SdkState.ConfigStore.publisherTcConfiguration = LRPrivacyManager.getPublisherTcConfiguration()
                        SdkState.ConfigStore.configuration = configuration
                        // The application context decides dark mode, so the chosen theme follows
                        // the system setting at load time.
                        val isDarkMode = this@ParentHomeScreen.applicationContext.isDarkMode()
                        SdkState.ConfigStore.uiConfig =
                            this@ParentHomeScreen.buildUiConfig(
                                isDarkMode,
                                configuration.uiConfig
                            )
                        // The translated configuration is the base configuration merged with the
                        // fetched one.
                        SdkState.ConfigStore.mergedConfiguration =
                            TranslationLoader.merge(
                                SdkState.ConfigStore.baseConfiguration,
                                configuration
                            )
                        // The three layer flags must be set before initScreen, because
                        // bindViewListeners and updateNavigationLinks read them.
                        this@ParentHomeScreen.firstLayerRejectVisible = configuration.uiConfig?.globalUiConfig?.rejectAllFirstLayerVisibility
                            ?: true
                        this@ParentHomeScreen.secondLayerRejectVisible = configuration.uiConfig?.globalUiConfig?.rejectAllSecondLayerVisibility
                            ?: true
                        this@ParentHomeScreen.backToNoticeVisible = configuration.uiConfig?.globalUiConfig?.backToNoticeVisibility
                            ?: true
                        // With the notice turned off, the home fragment is dropped. There are two
                        // root tabs instead of three, no notice to go back to, and the starting
                        // state moves into the manage preferences range.
                        if (configuration.displayNotice == false) {
                            threeTabMode = false
                            backToNoticeVisible = false
                            // bindViewListeners recomputes navState from the reject flag, so this
                            // value is replaced before it is applied.
                            navState = 2
                        }
                        if (globalVendorListLoaded) {
                            initScreen(savedInstanceState)
                        }
                    }
                }
            }
        })
    }

    // Setup FragNav
    private fun setupFragNav(savedInstanceState: Bundle?) {
        // Fragments are placed into the home container view; the controller needs the root
        // listener set before initialize is called.
        navController = FragNavController(
            supportFragmentManager,
            R.id.pmHsHomeContainer
        )
        navController?.apply {
            rootFragmentListener = this@ParentHomeScreen
            defaultTransactionOptions = FragNavTransactionOptions.newBuilder().build()
            fragmentHideStrategy = FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH
            // Unique tab history makes back navigation across tabs switch back through visited
            // tabs by calling switchTab on this same controller.
            navigationStrategy = UniqueTabHistoryStrategy(object : FragNavSwitchController {
                override fun switchTab(
                    index: Int,
                    transactionOptions: FragNavTransactionOptions?
                ) {
                    navController?.switchTab(index)
                }
            })
            // TAB1 is the notice fragment in three-tab mode and manage preferences in two-tab
            // mode, matching the starting navState. The saved bundle lets FragNav restore its
            // stacks after recreation.
            initialize(FragNavController.TAB1, savedInstanceState)
        }
    }

    // Create FragNav root fragments
    private fun createRootFragments() =
        if (threeTabMode) {
            // A new list with new fragment instances is built on each call, and getRootFragment
            // keeps only the one at the requested index. Index order must match the TAB constants
            // used in the switch methods.
            listOf(
                PrivacyManagerHomeFragment(),
                ManagePreferencesFragment(),
                PrivacyInformationFragment()
            )
        } else {
            listOf(
                ManagePreferencesFragment(),
                PrivacyInformationFragment()
            )
        }

    // Switch to the privacy information tab
    private fun resetToFirstTab() {
        when (threeTabMode) {
            // Privacy information is the last root in both modes: TAB3 with three tabs, TAB2 with
            // two.
            true -> navController?.switchTab(FragNavController.TAB3)
            else -> navController?.switchTab(FragNavController.TAB2)
        }
        // Uses the second-layer reject flag, since privacy information counts as a second-layer
        // page.
        navState = if (secondLayerRejectVisible) 4 else 5
        applyConstraintState()
    }

    // Show manage preferences
    private fun showManagePreferences() {
        when (threeTabMode) {
            // Manage preferences is TAB2 with the notice present and TAB1 without it.
            true -> navController?.switchTab(FragNavController.TAB2)
            else -> navController?.switchTab(FragNavController.TAB1)
        }
        (navController?.currentFrag as ManagePreferencesFragment).setCurrentPage(0)
        navState = if (secondLayerRejectVisible) 2 else 3
        applyConstraintState()
    }

    // Show manage vendors
    private fun showManageVendors() {
        when (threeTabMode) {
            true -> navController?.switchTab(FragNavController.TAB2)
            else -> navController?.switchTab(FragNavController.TAB1)
        }
        // Unlike showManagePreferences, the move to page 1 is posted on the main thread 10 ms
        // later; navState and the constraints below update before it runs.
        CoroutineScope(Dispatchers.Main).launch {
            delay(10L)
            (navController?.currentFrag as ManagePreferencesFragment).setCurrentPage(1)
        }
        navState = if (secondLayerRejectVisible) 2 else 3
        applyConstraintState()
    }

    // Handle back navigation
    private fun handleBack() {
        // popFragment returns false when there is nothing to pop, and there is no controller when
        // the screen could not be set up. The save-and-exit path then takes over, yet navState is
        // still recomputed from the current fragment and applied below.
        if (navController?.popFragment() != true) {
            showSaveAndExitDialog()
        }
        // Only the three known fragment types change navState; any other current fragment keeps
        // the old value, which is then reapplied.
        when (navController?.currentFrag) {
            is PrivacyManagerHomeFragment -> {
                navState = if (firstLayerRejectVisible) 0 else 1
            }

            is ManagePreferencesFragment -> {
                navState = if (secondLayerRejectVisible) 2 else 3
            }

            is PrivacyInformationFragment -> {
                navState = if (secondLayerRejectVisible) 4 else 5
            }
        }
        applyConstraintState()
    }

    // Send consent and exit
    private fun sendConsentAndExit() {
        // The consent is a snapshot of ConfigStore at the time of the call; changes made after
        // this point are not included.
        val publisherConsent = PublisherConsent(
            SdkState.ConfigStore.publisherPurposes,
            SdkState.ConfigStore.publisherVendors
        )
        val data = ConsentData(
            SdkState.ConfigStore.purposesAllowed,
            SdkState.ConfigStore.vendorsAllowed,
            SdkState.ConfigStore.legIntPurposesAllowed,
            SdkState.ConfigStore.legIntVendorsAllowed,
            SdkState.ConfigStore.specialFeaturesAllowed,
            publisherConsent
        )
        // The consent call is started on the main thread, and finish() follows at once without
        // waiting for its callback.
        CoroutineScope(Dispatchers.Main).launch {
            ConsentSdk.instance.giveConsentForOrigin(object : LRCompletionHandlerCallback {
                override fun invoke(success: Boolean, error: Error?) {
                    // Exit wins over save-and-exit, and USER_ACTION_COMPLETE fires after either
                    // one, even when success is false or an error is given.
                    if (exitRequested) {
                        ConsentSdk.instance.fireEvent(LREvent.EXIT_BUTTON_CLICKED)
                    } else if (saveAndExitRequested) {
                        ConsentSdk.instance.fireEvent(LREvent.SAVE_AND_EXIT_BUTTON_CLICKED)
                    }
                    ConsentSdk.instance.fireEvent(LREvent.USER_ACTION_COMPLETE)
                }
            }, data, EventOrigin.MANAGER)
        }

        finish()
    }

    // Initialize screen
    private fun initScreen(savedInstanceState: Bundle?) {
        // Order matters: constraint sets must exist before bindViewListeners applies one, theming
        // then restyles the bound views, and the navigator is created last.
        cloneConstraintStates()
        bindViewListeners()
        applyThemeColors()
        setupFragNav(savedInstanceState)
    }

    // Style save and exit button
    private fun styleSaveAndExitButton(button: TextView) {
        // The cast sits outside the try, so a background whose current drawable is not a
        // GradientDrawable throws from here.
        val drawable = button.background.current as GradientDrawable
        try {
            // Blank or null colors leave the drawable's existing color; an unparseable one throws
            // IllegalArgumentException, which is logged and skips the remaining styling.
            if (SdkState.ConfigStore.uiConfig?.saveAndExitButton?.bgColor.isNullOrBlank().not())
                drawable.setColor(
                    Color.parseColor(SdkState.ConfigStore.uiConfig?.saveAndExitButton?.bgColor)
                )

            if (SdkState.ConfigStore.uiConfig?.saveAndExitButton?.strokeColor.isNullOrBlank().not())
                // Stroke width is 1 px.
                drawable.setStroke(
                    1, Color.parseColor(
                        SdkState.ConfigStore.uiConfig?.saveAndExitButton?.strokeColor
                    )
                )

            // Only the exact string "rounded" picks the rounded radius; null or any other shape
            // uses the radius for no rounding.
            drawable.cornerRadius = (
                    when (SdkState.ConfigStore.uiConfig?.saveAndExitButton?.borderShape) {
                        "rounded" -> resources.getInteger(R.integer.btn_corner_radius)
                        else -> resources.getInteger(R.integer.btn_corner_radius_none)
                    }
                    ).toFloat()
        } catch (exception: IllegalArgumentException) {
            logD(this, "Save and exit btn color error: $exception")
        } catch (exception: Exception) {
            logE(this, "Error occurred during setting save and exit button.")
        }
        // Text color is set after the try, so it still applies when the background styling failed.
        button.setTextColorSafely(SdkState.ConfigStore.uiConfig?.saveAndExitButton?.textColor)
    }

    // Build UI configuration from remote config
    private fun buildUiConfig(
        isDarkMode: Boolean,
        uiConfigTypes: UiConfigTypes?
    ): UiConfig {
        // The mode matching isDarkMode is used, or the normal mode when it is missing; with neither,
        // `!!` throws NullPointerException. Empty color strings fall back to the fixed defaults
        // below, and missing buttons fall back to the ButtonConfig defaults for that mode.
        val themeConfig = ((if (isDarkMode) uiConfigTypes?.darkMode else uiConfigTypes?.normalMode) ?: uiConfigTypes?.normalMode)!!
        // Unlike themeConfig, the logo URL does not fall back to normal mode, so dark mode without
        // a darkMode block uses the default logo URL.
        val headerLogoUrl =
            if (isDarkMode) uiConfigTypes?.darkMode?.headerLogoUrl else uiConfigTypes?.normalMode?.headerLogoUrl
        // Arguments are positional, so their order must match the UiConfig constructor.
        return UiConfig(
            isDarkMode,
            if (themeConfig.backgroundColor.isNullOrEmpty()) {
                // An empty background color falls back by mode: black in dark mode, white
                // otherwise.
                if (isDarkMode) "#000000" else "#ffffff"
            } else themeConfig.backgroundColor,
            if (themeConfig.headerColor.isNullOrEmpty()) "#4a4949" else themeConfig.headerColor,
            if (themeConfig.tabTitleFontColor.isNullOrEmpty()) "#73c06b" else themeConfig.tabTitleFontColor,
            if (themeConfig.paragraphFontColor.isNullOrEmpty()) {
                // An empty paragraph color falls back to white in dark mode and grey otherwise.
                if (isDarkMode) "#ffffff" else "#737373"
            } else themeConfig.paragraphFontColor,
            if (themeConfig.accentFontColor.isNullOrEmpty()) "#ff8b00" else themeConfig.accentFontColor,
            if (themeConfig.navigationLinkFontColor.isNullOrEmpty()) "#ff8b00" else themeConfig.navigationLinkFontColor,
            themeConfig.acceptButton ?: ButtonConfig.DefaultButton.getAcceptButton(
                isDarkMode
            ),
            themeConfig.saveAndExitButton
                ?: ButtonConfig.DefaultButton.getSaveAndExitButton(isDarkMode),
            themeConfig.denyButton ?: ButtonConfig.DefaultButton.getDenyButton(
                isDarkMode
            ),
            themeConfig.manageSettingsBtn
                ?: ButtonConfig.DefaultButton.getManageSettingsButton(isDarkMode),
            if (headerLogoUrl.isNullOrEmpty()) "https://images.example/white-logo.png" else headerLogoUrl,
            ""
        )
    }

    // Apply theme colors
    private fun applyThemeColors() {
        SdkState.ConfigStore.uiConfig?.let {
            // The close icon is hidden unless the global config sets headerShowCloseBtn to true;
            // INVISIBLE keeps its layout space.
            findViewById<ImageView>(R.id.pmHeaderCloseIv)?.visibility =
                if (SdkState.ConfigStore.configuration?.uiConfig?.globalUiConfig?.headerShowCloseBtn == true) View.VISIBLE else View.INVISIBLE
            // A light header gets the dark close icon so it stays visible; a null or unreadable
            // header color keeps the default icon.
            if (isLightColor(it.headerColor)) {
                findViewById<ImageView>(R.id.pmHeaderCloseIv)?.setImageResource(R.drawable.lr_privacy_manager_ic_close_24px_dark)
            }
            if (SdkState.ConfigStore.configuration?.uiConfig?.globalUiConfig?.headerShowLogo == true) {
                // The logo view is shown before the image arrives and stays empty until the
                // download finishes.
                findViewById<ImageView>(R.id.pmHeaderLogoIv)?.visibility = View.VISIBLE
                // Load the header logo in the background
                CoroutineScope(Dispatchers.IO).launch {
                    val logo = try {
                        // Any failure, from a bad URL, the network or decoding, yields a null
                        // bitmap. The stream is closed by use either way.
                        URL(it.headerLogoUrl).openStream().use { stream -> BitmapFactory.decodeStream(stream) }
                    } catch (exception: Exception) {
                        null
                    }
                    // The bitmap is set back on the main thread; a null logo clears the image
                    // view.
                    withContext(Dispatchers.Main) {
                        findViewById<ImageView>(R.id.pmHeaderLogoIv)?.setImageBitmap(logo)
                    }
                }
            }
            findViewById<ConstraintLayout>(R.id.pmHsParentLayout)?.setBackgroundColorSafely(
                it.backgroundColor
            )
            findViewById<View>(R.id.clHomeScreenNavigation)?.setBackgroundColorSafely(
                it.backgroundColor
            )
            findViewById<View>(R.id.pmHsHeaderLayout)?.setBackgroundColorSafely(it.headerColor)
            findViewById<TextView>(R.id.pmHsFirstNavLink)?.applyTextColorSelector(it.navigationLinkFontColor)
            findViewById<TextView>(R.id.pmHsSecondNavLink)?.applyTextColorSelector(it.navigationLinkFontColor)
            // Window bar colors need API 21 or newer. A light header also switches the status bar
            // icons to the dark variant, replacing any other systemUiVisibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    if (it.headerColor.isNullOrBlank().not()) {
                        window?.statusBarColor = Color.parseColor(it.headerColor)
                        window?.navigationBarColor = Color.parseColor(it.headerColor)
                    }
                    if (isLightColor(it.headerColor)) {
                        window?.decorView?.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                } catch (exception: IllegalArgumentException) {
                    logD(this, "Status bar color error: $exception")
                } catch (exception: NullPointerException) {
                    logD(this, "Status bar color null: $exception")
                }
            }
            // The accept button's text color is set here because styleAcceptButton, unlike the
            // other style methods, does not set it.
            findViewById<TextView>(R.id.pmSecondTv)?.setTextColorSafely(it.acceptButton?.textColor)
            styleAcceptButton(findViewById<TextView>(R.id.pmSecondTv))
            findViewById<TextView>(R.id.pmSecondTv)?.addRippleEffect(it.acceptButton?.textColor)
            findViewById<TextView>(R.id.pmThirdTv)?.addRippleEffect(it.saveAndExitButton?.textColor)
            findViewById<TextView>(R.id.pmFirstTv)?.addRippleEffect(it.denyButton?.textColor)
            // A shadow is applied only when the button config gives a value; null leaves the view
            // unchanged.
            it.acceptButton?.showShadow?.let { showShadow ->
                findViewById<TextView>(R.id.pmSecondTv)?.setShadowSafely(
                    showShadow
                )
            }
            it.denyButton?.showShadow?.let { showShadow ->
                findViewById<TextView>(R.id.pmFirstTv)?.setShadowSafely(
                    showShadow
                )
            }
            it.saveAndExitButton?.showShadow?.let { showShadow ->
                findViewById<TextView>(R.id.pmThirdTv)?.setShadowSafely(
                    showShadow
                )
            }
        }
        // Fonts come from globalUiConfig: bold for the two nav links and semi-bold for the three
        // buttons.
        SdkState.ConfigStore.configuration?.let {
            it.uiConfig?.globalUiConfig?.let { config ->
                findViewById<TextView>(R.id.pmHsFirstNavLink)?.applyCustomFont(
                    config.androidCustomFont?.androidBoldFontName
                )
                findViewById<TextView>(R.id.pmHsSecondNavLink)?.applyCustomFont(
                    config.androidCustomFont?.androidBoldFontName
                )
                findViewById<TextView>(R.id.pmFirstTv)?.applyCustomFont(
                    config.androidCustomFont?.androidSemiBoldFontName
                )
                findViewById<TextView>(R.id.pmSecondTv)?.applyCustomFont(
                    config.androidCustomFont?.androidSemiBoldFontName
                )
                findViewById<TextView>(R.id.pmThirdTv)?.applyCustomFont(
                    config.androidCustomFont?.androidSemiBoldFontName
                )
            }
        }
        val config = SdkState.ConfigStore.localization
            ?: return
        // The accept button is the only button whose text does not change with navState, so it is
        // set once here.
        findViewById<TextView>(R.id.pmSecondTv)?.text = config.acceptAll
    }

    // Style deny button
    private fun styleDenyButton(button: TextView) {
        // Same rules as styleSaveAndExitButton, using the deny button config.
        val drawable = button.background.current as GradientDrawable
        try {
            if (SdkState.ConfigStore.uiConfig?.denyButton?.bgColor.isNullOrBlank().not())
                drawable.setColor(Color.parseColor(SdkState.ConfigStore.uiConfig?.denyButton?.bgColor))

            if (SdkState.ConfigStore.uiConfig?.denyButton?.strokeColor.isNullOrBlank()
                    .not()
            ) {
                drawable.setStroke(
                    1,
                    Color.parseColor(SdkState.ConfigStore.uiConfig?.denyButton?.strokeColor)
                )
            }
            drawable.cornerRadius =
                (
                        when (SdkState.ConfigStore.uiConfig?.denyButton?.borderShape) {
                            "rounded" -> resources.getInteger(R.integer.btn_corner_radius)
                            else -> resources.getInteger(R.integer.btn_corner_radius_none)
                        }
                        ).toFloat()
        } catch (exception: IllegalArgumentException) {
            logD(this, "Deny btn color error: $exception")
        } catch (exception: Exception) {
            logE(this, "Error occurred during setting deny button.")
        }
        button.setTextColorSafely(SdkState.ConfigStore.uiConfig?.denyButton?.textColor)
    }

    // Check if color is light
    private fun isLightColor(color: String?): Boolean {
        // A null, blank or unreadable color counts as dark.
        if (color.isNullOrBlank()) return false
        // An unparseable color returns false from inside the catch, so it is treated as dark.
        val colorInt = try { Color.parseColor(color) } catch (e: IllegalArgumentException) { return false }
        // Weighted brightness on a 0 to 255 scale. For the default header #4a4949: (74·299 +
        // 73·587 + 73·114) / 1000 = 73299 / 1000 = 73, below 128, so it is dark. Pure white gives
        // 255, which is light.
        val brightness = (Color.red(colorInt) * 299 + Color.green(colorInt) * 587 + Color.blue(colorInt) * 114) / 1000
        return brightness >= 128
    }

    // Style accept button
    private fun styleAcceptButton(button: TextView) {
        // Same styling rules as the other buttons; text color is handled by the caller in
        // applyThemeColors.
        val drawable = button.background.current as GradientDrawable
        try {
            if (SdkState.ConfigStore.uiConfig?.acceptButton?.bgColor.isNullOrBlank().not())
                drawable.setColor(Color.parseColor(SdkState.ConfigStore.uiConfig?.acceptButton?.bgColor))

            if (SdkState.ConfigStore.uiConfig?.acceptButton?.strokeColor.isNullOrBlank()
                    .not()
            ) {
                drawable.setStroke(
                    1,
                    Color.parseColor(SdkState.ConfigStore.uiConfig?.acceptButton?.strokeColor)
                )
            }
            drawable.cornerRadius =
                (
                        when (SdkState.ConfigStore.uiConfig?.acceptButton?.borderShape) {
                            "rounded" -> resources.getInteger(R.integer.btn_corner_radius)
                            else -> resources.getInteger(R.integer.btn_corner_radius_none)
                        }
                        ).toFloat()
        } catch (exception: IllegalArgumentException) {
            logD(this, "Accept all btn color error: $exception")
        } catch (exception: Exception) {
            logE(this, "Error occurred during setting accept button.")
        }
    }

    // Style manage settings button
    private fun styleManageSettingsButton(button: TextView) {
        // Same rules as the deny button, using manageSettingsBtn.
        val drawable = button.background.current as GradientDrawable
        try {
            if (SdkState.ConfigStore.uiConfig?.manageSettingsBtn?.bgColor.isNullOrBlank().not())
                drawable.setColor(Color.parseColor(SdkState.ConfigStore.uiConfig?.manageSettingsBtn?.bgColor))

            if (SdkState.ConfigStore.uiConfig?.manageSettingsBtn?.strokeColor.isNullOrBlank()
                    .not()
            ) {
                drawable.setStroke(
                    1,
                    Color.parseColor(SdkState.ConfigStore.uiConfig?.manageSettingsBtn?.strokeColor)
                )
            }
            drawable.cornerRadius =
                (
                        when (SdkState.ConfigStore.uiConfig?.manageSettingsBtn?.borderShape) {
                            "rounded" -> resources.getInteger(R.integer.btn_corner_radius)
                            else -> resources.getInteger(R.integer.btn_corner_radius_none)
                        }
                        ).toFloat()
        } catch (exception: IllegalArgumentException) {
            logD(this, "Save and exit btn color error: $exception")
        } catch (exception: Exception) {
            logE(this, "Error occurred during setting manage settings button.")
        }
        // Unlike the other buttons, a missing shadow setting is turned into false and applied, so
        // the shadow is actively removed.
        button.setShadowSafely(
            SdkState.ConfigStore.uiConfig?.manageSettingsBtn?.showShadow
                ?: false
        )
        button.setTextColorSafely(SdkState.ConfigStore.uiConfig?.manageSettingsBtn?.textColor)
    }

    // Clear internal state
    override fun clearState() {
        // Clearing the flag makes the next back press on the purposes page leave the tab instead
        // of popping a page.
        managePrefsActive = false
    }

    // Apply option update
    override fun applyOption(
        groupIndex: Int,
        optionIndex: Int,
        value: Int
    ) {
        // The back link is hidden first, because a sub page is about to open.
        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility =
            View.INVISIBLE
        // Switching to manage preferences resets it to page 0 before the delayed update is
        // requested.
        showManagePreferences()
        // Set after showManagePreferences, so back presses from this point pop the purposes page.
        managePrefsActive = true
        (navController?.currentFrag as? ManagePreferencesFragment)?.updateItemStateDelayed(
            groupIndex,
            optionIndex,
            value
        )
    }

    /**
     * Safe cast: when manage preferences is not the current fragment, or there is no controller,
     * the call is dropped.
     */
    fun notifyFragmentPair(first: Int?, second: Int?) {
        (navController?.currentFrag as? ManagePreferencesFragment)
            ?.notifyVendorPage(first, second)
    }

    /**
     * Forwards to the vendor update handler, dropped unless manage preferences is current.
     */
    fun notifyFragmentValue(index: Int?) {
        (navController?.currentFrag as? ManagePreferencesFragment)
            ?.onVendorUpdate(index)
    }

    // Update option
    override fun updateOption(
        groupIndex: Int,
        optionIndex: Int,
        childIndex: Int
    ) {
        // Unlike applyOption, no tab switch happens here, so manage preferences must already be
        // current or the hard cast below throws.
        managePrefsActive = true
        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility =
            View.INVISIBLE
        (navController?.currentFrag as ManagePreferencesFragment).updateItemState(
            groupIndex,
            optionIndex,
            childIndex
        )
    }

    // Select option
    override fun selectOption(
        groupIndex: Int,
        optionIndex: Int
    ) {
        // Marks the vendors page as entered, so back presses on page 1 pop it.
        manageVendorsActive = true
        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility =
            View.INVISIBLE
        (navController?.currentFrag as ManagePreferencesFragment).updateCurrentPage(
            groupIndex,
            optionIndex
        )
    }

    // Set enabled state
    override fun setEnabledState(
        enabled: Boolean
    ) {
        (navController?.currentFrag as ManagePreferencesFragment).selectTab(
            enabled
        )
    }

    // Reset internal state
    override fun resetState() {
        // After this, back presses on the vendors page go to handleBack.
        manageVendorsActive = false
    }

    // Notifications from fragments
    fun updateFragmentValue(index: Int?) {
        (navController?.currentFrag as? ManagePreferencesFragment)
            ?.onPurposeUpdate(index)
    }

    /**
     * Forwards a purpose pair update; dropped unless manage preferences is current.
     */
    fun updateFragmentPair(first: Int?, second: Int?) {
        (navController?.currentFrag as? ManagePreferencesFragment)
            ?.onPurposePairUpdate(first, second)
    }

    // Completion callback
    override fun invoke(
        success: Boolean,
        error: Error?
    ) {}
}
