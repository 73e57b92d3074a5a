/*
 * Shows one category of the vendor list, taken from the shared ConfigStore. showDetails stores the
 * id and type, reads the translated texts and the vendors that declare the category, and hands all
 * of it to a new DetailListAdapter. Switch changes are written to ConfigStore first, then mirrored
 * on the adapter, then passed to ParentHomeScreen with the id and type so other pages can redraw.
 * The vendor rows are built in advance but reach the adapter only when the vendors row is toggled.
 * If showDetails runs before the view exists, onViewCreated replays it from the stored id and
 * type.
 */
package com.selmemex.mobilesdk.navigation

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
import com.selmemex.mobilesdk.ui.adapter.DetailListAdapter

/**
 * The details of a purpose, special purpose, feature or special feature: its texts, its consent
 * and legitimate-interest switches, and, on request, the vendors that declare it. A vendor opens
 * its own details.
 */
internal class DetailListFragment : BaseFragment(), GroupToggleListener, PositionListener,
    RangeChangeListener, VendorSwitchListener {

    /**
     * -1 means no details have been asked for yet, so onViewCreated has nothing to replay.
     */
    private var shownId = -1
    /**
     * Also the fallback when showDetails gets a null listOf.
     */
    private var shownType = ConfigStore.PURPOSE
    /**
     * The header row followed by one row per declaring vendor; rebuilt on every showDetails.
     */
    private var vendorRows = mutableListOf<VendorAdapterItem>()
    /**
     * Reset to false on each showDetails, so every page opens with its vendors collapsed.
     */
    private var vendorsShown = false
    private var detailAdapter: DetailListAdapter? = null

    override fun getLayoutId(): Int = R.layout.lr_privacy_manager_fragment_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replays a showDetails made before the view existed; the position is not kept, so null is
        // passed.
        if (shownId != -1) showDetails(shownId, shownType, null)
    }

    /**
     * Same as showDetails.
     */
    fun openDetail(id: Int, listOf: Int?, position: Int?) = showDetails(id, listOf, position)

    fun showDetails(id: Int, listOf: Int?, position: Int?) {
        shownId = id
        shownType = listOf ?: ConfigStore.PURPOSE
        // The id and type are stored above this return, so onViewCreated can redo the call once
        // the view exists.
        val list = view?.findViewById<RecyclerView>(R.id.pmListRv) ?: return
        val language = ConfigStore.languageCode()
        val vendorList = ConfigStore.vendorList()
        // Name, description and legal text, and whether a vendor declares it.
        val texts: List<String?>
        // Used below to filter the vendor list, so only vendors that declare this category get
        // rows.
        val declares: (Vendor) -> Boolean
        when (shownType) {
            ConfigStore.SPECIAL_PURPOSE -> {
                // With an unknown id or no vendor list, let receives null and texts becomes three
                // nulls, so texts[0] to texts[2] stay in range.
                texts = vendorList?.specialPurposesList?.firstOrNull { it.id == id }?.getTranslated(language)
                    .let { listOf(it?.name, it?.description, it?.descriptionLegal) }
                declares = { id in it.specialPurposes.orEmpty() }
            }
            ConfigStore.FEATURE -> {
                texts = vendorList?.featuresList?.firstOrNull { it.id == id }?.getTranslated(language)
                    .let { listOf(it?.name, it?.description, it?.descriptionLegal) }
                declares = { id in it.features.orEmpty() }
            }
            ConfigStore.SPECIAL_FEATURE -> {
                texts = vendorList?.specialFeaturesList?.firstOrNull { it.id == id }?.getTranslated(language)
                    .let { listOf(it?.name, it?.description, it?.descriptionLegal) }
                declares = { id in it.specialFeatures.orEmpty() }
            }
            else -> {
                texts = vendorList?.purposesList?.firstOrNull { it.id == id }?.getTranslated(language)
                    .let { listOf(it?.name, it?.description, it?.descriptionLegal) }
                // A purpose counts as declared under either legal basis, consent or legitimate
                // interest.
                declares = { id in it.purposes.orEmpty() || id in it.legIntPurposes.orEmpty() }
            }
        }
        // Vendors keep the order of the vendor list.
        val vendors = vendorList?.vendorsList.orEmpty().filter(declares)
        vendorsShown = false
        vendorRows = mutableListOf(VendorAdapterItem(null, ConfigStore.localization()?.thirdPartyVendors, 5, null, null, null))
        // Each vendor row starts from the vendor's consent stored in ConfigStore.
        vendors.mapTo(vendorRows) { VendorAdapterItem(it.id, it.name, 6, false, ConfigStore.chosen(ConfigStore.VENDOR, it.id), true) }
        val items = mutableListOf(VendorAdapterItem(id, texts[0], 2, null, null, null))
        // The vendors row is added only when at least one vendor declares the category, so a
        // category with none shows just the title and closing rows.
        if (vendors.isNotEmpty()) items.add(VendorAdapterItem(1, ConfigStore.localization()?.vendors, 3, null, null, null))
        items.add(VendorAdapterItem(null, null, 7, null, null, null))

        val font = ConfigStore.configuration()?.uiConfig?.globalUiConfig?.androidCustomFont
        // Only purposes and special features get consent switches; the legitimate-interest switch
        // is offered only for a purpose that some vendor declares under that basis.
        val switchable = shownType == ConfigStore.PURPOSE || shownType == ConfigStore.SPECIAL_FEATURE
        // The adapter hands these on to the purpose binder in its own order (see bindPurpose).
        detailAdapter = DetailListAdapter(
            0, shownType, null, texts[0], texts[1], texts[2], requireContext(),
            ConfigStore.localization(), ConfigStore.uiConfig(), items, this, this, this, this,
            font?.androidRegularFontName, font?.androidBoldFontName,
            switchable,
            shownType == ConfigStore.PURPOSE && vendors.any { id in it.legIntPurposes.orEmpty() },
            ConfigStore.chosen(shownType, id),
            ConfigStore.chosen(shownType, id, legitimateInterest = true),
            shownType == ConfigStore.SPECIAL_PURPOSE,
            shownType == ConfigStore.SPECIAL_PURPOSE
        )
        // Replacing the adapter drops any expanded vendor rows of the previous category.
        list.adapter = detailAdapter
    }

    override fun onGroupToggled(consentGiven: Boolean) {
        // ConfigStore is written before the switch and ParentHomeScreen are told, so pages
        // refreshed from it see the new choice.
        ConfigStore.choose(shownType, shownId, consentGiven)
        detailAdapter?.setConsentChecked(consentGiven)
        (activity as? ParentHomeScreen)?.updateFragmentPair(shownId, shownType)
    }

    override fun onGroupConsentChanged(consent: Boolean) {
        // Same order as onGroupToggled, for the legitimate-interest choice.
        ConfigStore.choose(shownType, shownId, consent, legitimateInterest = true)
        detailAdapter?.setLegitimateInterestChecked(consent)
        (activity as? ParentHomeScreen)?.updateFragmentPair(shownId, shownType)
    }

    override fun onGroupDetailsClicked() {
        // Leaves the page through the activity's back handling.
        activity?.onBackPressed()
    }

    /** The vendors row shows or hides the vendors that declare what is shown. */
    override fun onPositionSelected(position: Int) {
        vendorsShown = !vendorsShown
        // All vendor rows are handed over with the new flag on each toggle.
        detailAdapter?.updateVendors(vendorRows, vendorsShown, 2)
    }

    override fun onRangeChanged(startRemoved: Int, count: Int) {
        // Forwarded unchanged to purposeVendorCallback.selectOption; ConfigStore is not touched
        // here.
        purposeVendorCallback.selectOption(startRemoved, count)
    }

    override fun onVendorSwitched(id: Int, position: Int) {
        // A vendor row's switch is only forwarded to selectOption with the vendor id and row
        // position; the choice is not written to ConfigStore here.
        purposeVendorCallback.selectOption(id, position)
    }
}
