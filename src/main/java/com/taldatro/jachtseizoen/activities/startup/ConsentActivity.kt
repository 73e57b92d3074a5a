/*
 * Shows a policy text fetched from a consent endpoint and records the user's answer. onCreate
 * inflates the layout and starts an asynchronous request. When a body arrives, the title and
 * Markdown content are filled in, and only then do the accept and decline buttons get this
 * activity as their click listener. Accepting stores a flag in the default shared preferences and
 * replaces the task with LoginActivity. Declining opens an external link and leaves this screen in
 * place.
 */
package com.taldatro.jachtseizoen.activities.startup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.taldatro.jachtseizoen.activities.BaseActivity
import com.taldatro.jachtseizoen.api.APIManager
import com.taldatro.jachtseizoen.api.ConsentAPI
import com.taldatro.jachtseizoen.api.model.PolicyResponse
import com.taldatro.jachtseizoen.utils.AnalyticsUtil

import io.noties.markwon.Markwon

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.taldatro.jachtseizoen.R

class ConsentActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        // A null view, or a view with any other id, falls through without action.
        when (v?.id) {
            R.id.consent_btn_accept -> {
                consentAccepted()
            }
            R.id.consent_btn_decline -> {
                consentDeclined()
            }
        }
    }

    private fun consentDeclined() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://video-channel.example"))
        startActivity(intent)
    }

    private fun consentAccepted() {
        PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putBoolean(CONSENT_AGREED, true)
            .apply()

        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing Back on the login
        // screen cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.taldatro.jachtseizoen.R.layout.activity_consent)
        initializeConsentPageText()
    }

    private fun initializeConsentPageText() {
        // The base URL is the consent.api.url system property with policy/ appended, or the fixed
        // default when the property is unset. Both end in a slash, which Retrofit requires for a
        // base URL.
        var api = APIManager.createService(ConsentAPI::class.java, System.getProperty("consent.api.url")?.plus("policy/") ?: "https://consent-api.media-network.example/")
        val call = api.retrievePolicies()
        call.enqueue(object : Callback<PolicyResponse> {
            override fun onResponse(
                call: Call<PolicyResponse>,
                response: Response<PolicyResponse>
            ) {
                processConsentPageResonse(response)
            }

            // On a network failure the exception goes to Crashlytics, and the buttons never
            // receive listeners.
            override fun onFailure(call: Call<PolicyResponse>, t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
            }
        })
    }

    private fun processConsentPageResonse(response: Response<PolicyResponse>) {
        val consentResponse = response.body()
        // A null body, as Retrofit returns for an error status, leaves the screen as laid out,
        // with no click handling.
        if (consentResponse != null) {
            findViewById<TextView>(com.taldatro.jachtseizoen.R.id.consent_title).setText(consentResponse.policy.title)
            val markwon = Markwon.create(this)
            markwon.setMarkdown(findViewById(com.taldatro.jachtseizoen.R.id.consent_text), consentResponse.policy.content)

            findViewById<Button>(com.taldatro.jachtseizoen.R.id.consent_btn_accept).setOnClickListener(this)
            findViewById<Button>(com.taldatro.jachtseizoen.R.id.consent_btn_decline).setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtil.trackScreen(this, "consent")
    }

    companion object {
        val CONSENT_AGREED = "consent_agreed"
    }
}
