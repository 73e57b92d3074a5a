/*
 * Builds every row from ConfigStore through rows(): the publisher configuration, the chosen
 * publisher purposes and each vendor's stored consent. Each change, whether consent to all, the
 * publisher switch or a vendor's switch, is written to ConfigStore first. updateTab then rebuilds
 * and redraws the whole list, so the rows hold no choice of their own.
 */
package com.selmemex.mobilesdk.navigation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.consent.adapter.PublisherListener
import com.selmemex.mobilesdk.consent.adapter.SelectionListener
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.adapter.VendorsAdapter

/**
 * The vendors page's first list: consent to all, the publisher (when the configuration enables
 * it) and each vendor with its switch. A vendor opens its details.
 */
internal class HomeTabFragment : BaseFragment(), PublisherListener, SelectionListener {

    private var vendorsAdapter: VendorsAdapter? = null

    override fun getLayoutId(): Int = R.layout.lr_privacy_manager_fragment_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a UI configuration no adapter is made, and later updateTab calls do nothing.
        val uiConfig = ConfigStore.uiConfig() ?: return
        val font = ConfigStore.configuration()?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
        vendorsAdapter = VendorsAdapter(requireContext(), rows(), this, this, font.orEmpty(), uiConfig)
        view.findViewById<RecyclerView>(R.id.pmListRv).adapter = vendorsAdapter
    }

    private fun rows(): List<VendorAdapterItem> {
        val publisher = ConfigStore.configuration()?.consentDataConfig?.publisher
        return listOf(
            VendorAdapterItem(null, null, 1, null, null, null),
            VendorAdapterItem(null, publisher?.name, 2, publisher?.enabled, !ConfigStore.publisherPurposes.isNullOrEmpty(), null)
        ) + ConfigStore.vendorList()?.vendorsList.orEmpty().map {
            // Each vendor row starts from the vendor's consent kept in ConfigStore.
            VendorAdapterItem(it.id, it.name, 3, false, ConfigStore.chosen(ConfigStore.VENDOR, it.id), !it.purposes.isNullOrEmpty())
        } + VendorAdapterItem(null, null, 4, null, null, null)
    }

    /** The rows show the choices kept in ConfigStore anew, after vendor [id] changed on another page. */
    fun selectTab(id: Int?) = updateTab(id, null)

    fun updateTab(id: Int?, position: Int?) {
        // Rebuilds every row from ConfigStore and redraws the whole list.
        vendorsAdapter?.setItems(rows())
        vendorsAdapter?.notifyDataSetChanged()
    }

    override fun onConsentToAllChanged(consent: Boolean) {
        // ConfigStore applies the choice to all vendors; the rebuild then shows it on every row.
        ConfigStore.chooseAllVendors(consent)
        updateTab(null, null)
    }

    /** The publisher's row and switch give or take back consent to the publisher's purposes. */
    override fun onPublisherClicked(vendorId: Int) {
        val purposes = ConfigStore.configuration()?.consentDataConfig?.publisher?.purposes.orEmpty()
        // Toggles between all and none: with configured purposes [1, 3] and none chosen, the set
        // becomes {1, 3}; the next click empties it.
        ConfigStore.publisherPurposes = if (ConfigStore.publisherPurposes.isNullOrEmpty()) purposes.toSet() else emptySet()
        updateTab(null, vendorId)
    }

    /**
     * The info button acts as a click on the publisher row.
     */
    override fun onInfoClicked() = onPublisherClicked(1)

    override fun onItemSelected(position: Int) {
        // The list starts with two fixed rows, so position 2 is the first vendor; a position
        // outside the vendor range returns without change.
        val id = ConfigStore.vendorList()?.vendorsList?.getOrNull(position - 2)?.id ?: return
        // Flips the vendor's stored consent before the rebuild.
        ConfigStore.choose(ConfigStore.VENDOR, id, !ConfigStore.chosen(ConfigStore.VENDOR, id))
        updateTab(id, position)
    }

    override fun onItemRangeSelected(startPosition: Int, endPosition: Int) {
        // Forwarded unchanged to purposeVendorCallback.selectOption.
        purposeVendorCallback.selectOption(startPosition, endPosition)
    }
}
