package com.selmemex.mobilesdk

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The SDK's watch over the app's activities, registered with the Application by ConsentSdk: when
 * the app comes back to the foreground, the SDK's data is refreshed.
 */
class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private var startedActivities = 0
    private var inBackground = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (inBackground) {
            inBackground = false
            ConsentSdk.refreshDataSilently()
        }
    }
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        // A rotation stops and starts the activity again without leaving the foreground.
        if (--startedActivities <= 0 && !activity.isChangingConfigurations) {
            startedActivities = 0
            inBackground = true
        }
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
