/*
 * Lists every category of the vendor list in four blocks: purposes, special purposes, features and
 * special features, each translated into ConfigStore's language. updateOverview rebuilds all rows
 * from ConfigStore. A switch toggle writes the flipped choice to ConfigStore first and then
 * rebuilds. PurposesNavFragment calls updateOverview after changes on detail pages. A row click
 * goes to purposeVendorCallback to open the category's details.
 */
package com.selmemex.mobilesdk.navigation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.ui.adapter.SwitchCategoryAdapter

/**
 * The purposes page's first list: the purposes and special features with their switches, the
 * special purposes and features with their labels. A row opens its details.
 */
internal class OverviewFragment : BaseFragment(), SwitchCategoryAdapter.OnSwitchCategoryClickListener {

    private var categoryAdapter: SwitchCategoryAdapter? = null

    override fun getLayoutId(): Int = R.layout.lr_privacy_manager_fragment_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val font = ConfigStore.configuration()?.uiConfig?.globalUiConfig?.androidCustomFont
        categoryAdapter = SwitchCategoryAdapter(
            requireContext(), this, ConfigStore.uiConfig()?.paragraphFontColor, true,
            font?.androidBoldFontName.orEmpty(), font?.androidRegularFontName.orEmpty()
        )
        view.findViewById<RecyclerView>(R.id.pmListRv).adapter = categoryAdapter
        // Fills the list at once from the current choices.
        updateOverview(null)
    }

    /**
     * The rows show the choices kept in ConfigStore anew, after the category [id] (of [type])
     * changed on another page.
     */
    fun updateOverview(id: Int?, type: Int? = null) {
        val language = ConfigStore.languageCode()
        val list = ConfigStore.vendorList()
        categoryAdapter?.setCategories(
            list?.purposesList.orEmpty().map { it.getTranslated(language) }.map {
                // Purposes take their checked state from the stored choice and are switchable.
                SwitchCategory(it.id, it.name, Purpose.getIconById(it.id), ConfigStore.chosen(ConfigStore.PURPOSE, it.id), true, ConfigStore.PURPOSE, it.isCustom)
            } + list?.specialPurposesList.orEmpty().map { it.getTranslated(language) }.map {
                // Special purposes pass true and false where a purpose passes its stored choice
                // and true, so these rows never change with ConfigStore.
                SwitchCategory(it.id, it.name, SpecialPurpose.getIconById(it.id), true, false, ConfigStore.SPECIAL_PURPOSE, it.isCustom)
            } + list?.featuresList.orEmpty().map { it.getTranslated(language) }.map {
                // Features pass false twice and so do not follow ConfigStore either; isCustom is
                // called as a function here, unlike the other blocks.
                SwitchCategory(it.id, it.name, Feature.getIconById(it.id), false, false, ConfigStore.FEATURE, it.isCustom())
            } + list?.specialFeaturesList.orEmpty().map { it.getTranslated(language) }.map {
                // Special features follow their stored choice like purposes.
                SwitchCategory(it.id, it.name, SpecialFeature.getIconById(it.id), ConfigStore.chosen(ConfigStore.SPECIAL_FEATURE, it.id), true, ConfigStore.SPECIAL_FEATURE, it.isCustom)
            }
        )
    }

    override fun onCategoryClicked(position: Int, type: Int, id: Int) {
        // Passes the id, type and row position to purposeVendorCallback.updateOption, which opens
        // the details.
        purposeVendorCallback.updateOption(id, type, position)
    }

    override fun onSwitchToggled(position: Int, type: Int, id: Int) {
        // Writes the flipped choice before the rebuild reads it.
        ConfigStore.choose(type, id, !ConfigStore.chosen(type, id))
        updateOverview(id, type)
    }
}
