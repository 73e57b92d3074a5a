/*
 * Shows a fixed promo page in a WebView with JavaScript, DOM storage and database storage turned
 * on. Both shouldOverrideUrlLoading overloads, the String one and the WebResourceRequest one, send
 * the URL through one helper. The helper hands URLs that contain "#browser" to an outside app and
 * lets the WebView load everything else. A resume logs an "actions" screen view.
 */
package com.taldatro.jachtseizoen.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.taldatro.jachtseizoen.R
import com.taldatro.jachtseizoen.utils.AnalyticsUtil
import timber.log.Timber

class MainPromoPageFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_main_promo_page, container, false)
        v.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        v.findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true
        v.findViewById<WebView>(R.id.webview).settings.databaseEnabled = true
        // A plain WebChromeClient gives the page the default handling for browser UI callbacks
        // such as dialogs and progress.
        v.findViewById<WebView>(R.id.webview).webChromeClient = WebChromeClient()
        v.findViewById<WebView>(R.id.webview).webViewClient =
            object : WebViewClient() {


                // The String form is the older callback; WebViews that call this one still get the
                // same "#browser" handling.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return if (shouldOverrideUrlLoading(url)) true else super.shouldOverrideUrlLoading(
                        view,
                        url
                    )
                }

                // Newer callback; a null request skips the helper and falls back to the default
                // behaviour.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    if (request != null) {
                        if (shouldOverrideUrlLoading(request.url.toString())) {
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }

                // URLs tagged with "#browser" are opened in an external browser
                fun shouldOverrideUrlLoading(url: String): Boolean {
                    var shouldOverride = false
                    Timber.e("url %s", url)
                    if (url.contains("#browser")) {

                        shouldOverride = try {
                            val browserUrl = url.replace("#browser", "")
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(browserUrl)
                            )
                            startActivity(intent)
                            true
                        } catch (e: ActivityNotFoundException) {
                            false
                        }
                    }
                    return shouldOverride
                }
            }
        // Runs each time the view is created, so returning to the fragment after its view was
        // destroyed reloads the page.
        v.findViewById<WebView>(R.id.webview).loadUrl("https://promo.example/20/9E3C0942-344C-4692-9A64-E351AC42317F/v1.cfm?id=9E3C0942-344C-4692-9A64-E351AC42317F")
        return v
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtil.trackScreen(this, "actions")
    }

    companion object {
        fun newInstance(): MainPromoPageFragment {
            return MainPromoPageFragment()
        }
    }
}
