/*
 * Shows the page named by the "privacy_url" intent extra in a WebView with JavaScript and DOM
 * storage turned on.
 */
package com.selmemex.mobilesdk.ui.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.selmemex.mobilesdk.R

internal class WebViewScreen : AppCompatActivity() {

    private lateinit var pageUrl: String


    private fun configureWebView() {
        findViewById<WebView>(R.id.pmWebView).settings.javaScriptEnabled = true
        // Overview mode together with a wide viewport zooms the page out to fit the screen width.
        findViewById<WebView>(R.id.pmWebView).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.pmWebView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.pmWebView).settings.domStorageEnabled = true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        this.setContentView(R.layout.lr_privacy_manager_webview_screen)

        intent?.let {
            // A missing extra throws NullPointerException here; a null intent leaves pageUrl
            // unset, so loadPage's argument throws UninitializedPropertyAccessException.
            this.pageUrl = it.getStringExtra("privacy_url")!!
        }

        // The settings are applied before loadUrl so the first load already uses them.
        this.configureWebView()
        this.loadPage(this.pageUrl)
    }

    private fun loadPage(pageUrl: String) {
        this.findViewById<WebView>(R.id.pmWebView).loadUrl(pageUrl)
    }

}
