/*
 * Sends screen views to both Firebase Analytics and the Tealium instance named "Jachtseizoen", and
 * sends events to Firebase only. The Fragment and Activity overloads only find the application,
 * cast to HuntApp, which holds firebaseAnalytics.
 */
package com.taldatro.jachtseizoen.utils

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.taldatro.jachtseizoen.HuntApp
import com.tealium.core.Tealium
import com.tealium.dispatcher.TealiumView
import timber.log.Timber

object AnalyticsUtil {

    fun trackScreen(fragment: Fragment, screenName: String) {
        // requireActivity throws if the fragment is not attached, so call this while it is
        // attached, for example in onResume.
        val activity = fragment.requireActivity()
        trackScreen(activity, screenName)
    }

    fun trackScreen(activity: Activity, screenName: String) {
        val application = activity.application as HuntApp

        Timber.e("tracking screen %s", screenName)
        val bundle = Bundle()
        bundle.putString("view", screenName)
        // Firebase gets the prefixed name, so "timeline" becomes "jachtseizoen.timeline".
        application.firebaseAnalytics.setCurrentScreen(activity, "jachtseizoen.$screenName", null)
        // Tealium gets the name with dots removed, so "a.b" becomes "ab".
        val screenTitle = screenName.replace(".","")
        val hashMap = hashMapOf<String, Any>("app_name" to "jachtseizoen", "screen_title" to screenTitle)
        // Nothing is sent to Tealium when get finds no instance under this name.
        Tealium.get("Jachtseizoen")?.track(
            TealiumView(
                screenTitle,
                hashMap
            )
        )
    }

    fun trackEvent(activity: Activity, category: String, action: String, label: String?) {
        val application = activity.application as HuntApp
        trackEvent(application, category, action, label)
    }

    fun trackEvent(fragment: Fragment, category: String, action: String, label: String?) {
        val application = fragment.requireActivity().application as HuntApp
        trackEvent(application, category, action, label)
    }

    fun trackEvent(huntApp: HuntApp, category: String, action: String, label: String?) {
        val bundle = Bundle()
        bundle.putString("action", action)
        // A null label is sent as an empty string, so the bundle always has the key.
        if (label != null) {
            bundle.putString("label", label)
        } else {
            bundle.putString("label", "")
        }

        // The category becomes the Firebase event name and the action goes in as a parameter.
        huntApp.firebaseAnalytics.logEvent(category, bundle)
    }
}
