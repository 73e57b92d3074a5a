/*
 * Builds the Picasso request for the configured header logo URL right away. It hands the request
 * to the header ImageView in a coroutine on the main dispatcher, because Picasso's into must run
 * on the main thread.
 */
package com.selmemex.mobilesdk.ui.activity

import android.widget.ImageView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun ParentHomeScreen.loadLogo(uiConfig: UiConfig) {
    val preload = Picasso.get().load(uiConfig.headerLogoUrl)
    CoroutineScope(Dispatchers.Main).launch {
        preload.into(this@loadLogo.findViewById<ImageView>(R.id.pmHeaderLogoIv))
    }
}
