/*
 * showDetails looks the vendor up in ConfigStore's vendor list, keeps it and builds the rows.
 * These are its name, a policy row when a URL is set, a purposes header, one row per purpose the
 * vendor declares under consent or legitimate interest, and a closing row. The consent and
 * legitimate-interest switches write to ConfigStore under the kept vendor's id, update the
 * adapter, then notify ParentHomeScreen so other pages can refresh. Purpose rows forward to
 * purposeVendorCallback.updateOption as PURPOSE to open that purpose's details.
 */
package com.selmemex.mobilesdk.navigation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.consent.adapter.GroupToggleListener
import com.selmemex.mobilesdk.consent.adapter.PositionListener
import com.selmemex.mobilesdk.consent.adapter.RangeChangeListener
import com.selmemex.mobilesdk.consent.adapter.VendorSwitchListener
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.selmemex.mobilesdk.ui.activity.WebViewScreen
import com.selmemex.mobilesdk.ui.adapter.DetailListAdapter

/**
 * A vendor's details: its consent and legitimate-interest switches, its privacy policy (opened in
 * WebViewScreen) and the purposes it declares, each opening the purpose's details.
 */
internal class VendorDetailsFragment : BaseFragment(), GroupToggleListener, PositionListener,
    RangeChangeListener, VendorSwitchListener {

    /**
     * Set by showDetails before the view check, so onViewCreated can rebuild the page once the
     * view exists.
     */
    private var vendor: Vendor? = null
    private var vendorAdapter: DetailListAdapter? = null

    override fun getLayoutId(): Int = R.layout.lr_privacy_manager_fragment_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replays a showDetails made before the view existed; the position is not kept.
        vendor?.let { showDetails(it.id, null) }
    }

    fun openDetail(id: Int, position: Int?) = showDetails(id, position)

    fun showDetails(id: Int, position: Int?) {
        // An unknown id returns at once, keeping the vendor shown before.
        val vendor = ConfigStore.vendorList()?.vendorsList?.firstOrNull { it.id == id } ?: return
        this.vendor = vendor
        // The vendor is kept above this return, so a call made before the view exists is not lost.
        val list = view?.findViewById<RecyclerView>(R.id.pmListRv) ?: return
        val language = ConfigStore.languageCode()
        val items = mutableListOf(VendorAdapterItem(id, vendor.name, 2, null, null, null))
        // The policy row appears only when the URL is not blank; onPositionSelected opens it.
        if (!vendor.policyUrl.isNullOrBlank()) items.add(VendorAdapterItem(id, vendor.policyUrl, 3, null, null, null))
        items.add(VendorAdapterItem(null, ConfigStore.localization()?.purposes, 5, null, null, null))
        ConfigStore.vendorList()?.purposesList.orEmpty()
            .filter { it.id in vendor.purposes.orEmpty() || it.id in vendor.legIntPurposes.orEmpty() }
            .mapTo(items) {
                // False means the vendor declares the purpose only under legitimate interest. For
                // example, purpose 2 listed only in legIntPurposes reads the legitimate-interest
                // choice for purpose 2.
                val consent = it.id in vendor.purposes.orEmpty()
                VendorAdapterItem(
                    it.id, it.getTranslated(language).name, 6, it.isCustom,
                    ConfigStore.chosen(ConfigStore.PURPOSE, it.id, legitimateInterest = !consent), consent
                )
            }
        items.add(VendorAdapterItem(null, null, 7, null, null, null))

        val font = ConfigStore.configuration()?.uiConfig?.globalUiConfig?.androidCustomFont
        // The adapter hands these on to the purpose binder in its own order (see bindPurpose).
        vendorAdapter = DetailListAdapter(
            0, ConfigStore.VENDOR, null, vendor.name, null, null, requireContext(),
            ConfigStore.localization(), ConfigStore.uiConfig(), items, this, this, this, this,
            font?.androidRegularFontName, font?.androidBoldFontName,
            !vendor.purposes.isNullOrEmpty(), !vendor.legIntPurposes.isNullOrEmpty(),
            ConfigStore.chosen(ConfigStore.VENDOR, id),
            ConfigStore.chosen(ConfigStore.VENDOR, id, legitimateInterest = true),
            false, false
        )
        // A new adapter replaces the old one on every call.
        list.adapter = vendorAdapter
    }

    override fun onGroupToggled(consentGiven: Boolean) {
        // With no vendor kept, the toggle is ignored.
        val id = vendor?.id ?: return
        // ConfigStore is written before the switch and ParentHomeScreen are told, so pages
        // refreshed from it see the new choice.
        ConfigStore.choose(ConfigStore.VENDOR, id, consentGiven)
        vendorAdapter?.setConsentChecked(consentGiven)
        (activity as? ParentHomeScreen)?.notifyFragmentValue(id)
    }

    override fun onGroupConsentChanged(consent: Boolean) {
        val id = vendor?.id ?: return
        // Same order as onGroupToggled, for the legitimate-interest choice.
        ConfigStore.choose(ConfigStore.VENDOR, id, consent, legitimateInterest = true)
        vendorAdapter?.setLegitimateInterestChecked(consent)
        (activity as? ParentHomeScreen)?.notifyFragmentValue(id)
    }

    override fun onGroupDetailsClicked() {
        // Leaves the page through the activity's back handling.
        activity?.onBackPressed()
    }

    /** The privacy policy row opens the vendor's policy. */
    override fun onPositionSelected(position: Int) {
        // The URL goes as the privacy_url extra and is null when no vendor is kept.
        startActivity(Intent(requireContext(), WebViewScreen::class.java).putExtra("privacy_url", vendor?.policyUrl))
    }

    override fun onRangeChanged(startRemoved: Int, count: Int) {
        // Forwarded to updateOption as a purpose, with both values passed unchanged.
        purposeVendorCallback.updateOption(startRemoved, ConfigStore.PURPOSE, count)
    }

    override fun onVendorSwitched(id: Int, position: Int) {
        // The purpose id and row position go to updateOption as a PURPOSE; ConfigStore is not
        // changed here.
        purposeVendorCallback.updateOption(id, ConfigStore.PURPOSE, position)
    }
}
