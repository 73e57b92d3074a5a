// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK, a sign-in service that cannot be had
// here; see Gigya.java.
package com.gigya.android.sdk;

import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

/**
 * Stand-in for the Gigya SDK's screen-set callback (see {@link Gigya}): each event does nothing
 * unless overridden.
 */
public abstract class GigyaPluginCallback<A> {

    public void onSubmit(GigyaPluginEvent event) {
    }

    public void onLogin(A account) {
    }

    public void onError(GigyaPluginEvent event) {
    }
}
