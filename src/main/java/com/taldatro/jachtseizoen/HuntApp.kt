/*
 * Sets up the app's process-wide services once, at startup: the Gigya SDK, the game, profile and
 * game-type managers, a ViewPump font interceptor, notification channels, a Tealium instance and
 * Firebase Analytics. onCreate runs these steps in a fixed order and starts a GetAdIdTask last.
 * The Firebase instance is kept in a private nullable field and read through a non-null getter, so
 * it can be used only after onCreate has run.
 */
package com.taldatro.jachtseizoen

import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.os.Build

import androidx.multidex.MultiDexApplication

import com.gigya.android.sdk.Gigya
import com.google.firebase.analytics.FirebaseAnalytics
import com.taldatro.jachtseizoen.game.GameTypeManager
import com.taldatro.jachtseizoen.manager.GameManager
import com.taldatro.jachtseizoen.manager.ProfileManager
import com.taldatro.jachtseizoen.utils.GetAdIdTask
import com.tealium.core.Collectors
import com.tealium.core.Environment
import com.tealium.core.Tealium
import com.tealium.core.TealiumConfig
import com.tealium.core.collection.App
import com.tealium.core.collection.Connectivity
import com.tealium.lifecycle.Lifecycle
import com.tealium.tagmanagementdispatcher.TagManagementDispatcher

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class HuntApp : MultiDexApplication() {

    /**
     * Stays null until onCreate assigns it, so reading firebaseAnalytics before then throws a
     * NullPointerException.
     */
    private var sAnalytics: FirebaseAnalytics? = null
    val firebaseAnalytics: FirebaseAnalytics
        get() = sAnalytics!!

    override fun onCreate() {
        super.onCreate()
        // The application must be given to Gigya before getInstance is called, so these two lines
        // must keep this order.
        Gigya.setApplication(this)
        Gigya.getInstance()
        val gameManager = GameManager.getInstance()
        gameManager.init(this)
        // Unlike the other managers, ProfileManager receives applicationContext rather than this.
        ProfileManager.getInstance().init(applicationContext)
        val gameTypeManager = GameTypeManager.getInstance()
        gameTypeManager.init(this)
        // Game types are requested only after init has received the context.
        gameTypeManager.retrieveGameTypes()

        // Installs a global inflation interceptor, so views use DINPro-Medium.otf by default
        // unless a view sets its own font through the fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath("DINPro-Medium.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                ))
                .build())

        // NotificationChannel exists only from API 26, so older devices skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }

        var tealiumConfig = TealiumConfig(
                this,
                "TEALIUM_ACCOUNT",
                "TEALIUM_PROFILE",
                Environment.PROD,
                collectors = mutableSetOf(Collectors.App, Collectors.Connectivity),
                dispatchers = mutableSetOf(TagManagementDispatcher),
                modules = mutableSetOf(Lifecycle))
        // Registers the config under the instance name Jachtseizoen, with the app and connectivity
        // collectors, the tag management dispatcher and the lifecycle module.
        Tealium.create("Jachtseizoen", tealiumConfig)

        sAnalytics = FirebaseAnalytics.getInstance(this)

        GetAdIdTask(this).execute()

    }

    /**
     * Builds two channels, game and news, both at default importance with a red light. Only the
     * game channel vibrates and has a description. Calling createNotificationChannel again for an
     * existing id does not change that channel's importance, lights or vibration on devices that
     * already have it.
     */
    private fun createNotificationChannels() {
        val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        var notificationChannel = NotificationChannel(Constants.GAME_NOTIFICATION_CHANNEL,
                getString(R.string.game_notifications),
                NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.description = getString(R.string.game_notifications_description)
        notificationChannel.enableLights(true)
        notificationChannel.enableVibration(true)
        notificationChannel.lightColor = Color.RED
        notificationManager.createNotificationChannel(notificationChannel)

        notificationChannel = NotificationChannel(Constants.NEWS_NOTIFICATION_CHANNEL,
                getString(R.string.news_notifications),
                NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.enableLights(true)
        notificationChannel.enableVibration(false)
        notificationChannel.lightColor = Color.RED
        notificationManager.createNotificationChannel(notificationChannel)
    }
}
