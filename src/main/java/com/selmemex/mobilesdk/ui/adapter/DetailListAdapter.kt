/*
 * Drives a RecyclerView of mixed rows for a purpose or vendor detail screen. Each
 * VendorAdapterItem's type chooses both the holder made in onCreateViewHolder and the binder
 * called in onBindViewHolder, so the two when blocks must stay in step for every type. Most rows
 * take their text from the item at their position, but the purpose row (type 2) is built from the
 * adapter's own constructor fields. The items list is held by reference and changed in place by
 * updateVendors. Each list change ends in notifyDataSetChanged, so all visible rows rebind.
 */
package com.selmemex.mobilesdk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.consent.adapter.bindExpandableTitle
import com.selmemex.mobilesdk.consent.adapter.ExpandableTitleHolder
import com.selmemex.mobilesdk.consent.adapter.GroupBinder
import com.selmemex.mobilesdk.consent.adapter.GroupHolder
import com.selmemex.mobilesdk.consent.adapter.bindGroupStatus
import com.selmemex.mobilesdk.consent.adapter.GroupStatusHolder
import com.selmemex.mobilesdk.consent.adapter.GroupToggleListener
import com.selmemex.mobilesdk.consent.adapter.PositionListener
import com.selmemex.mobilesdk.consent.adapter.PurposeDetailsHolder
import com.selmemex.mobilesdk.consent.adapter.PurposeExplanationBinder
import com.selmemex.mobilesdk.consent.adapter.PurposeExplanationHolder
import com.selmemex.mobilesdk.consent.adapter.bindPurpose
import com.selmemex.mobilesdk.consent.adapter.RangeChangeListener
import com.selmemex.mobilesdk.consent.adapter.bindTitleDescription
import com.selmemex.mobilesdk.consent.adapter.TitleDescriptionHolder
import com.selmemex.mobilesdk.consent.adapter.VendorBinder
import com.selmemex.mobilesdk.consent.adapter.VendorHolder
import com.selmemex.mobilesdk.consent.adapter.VendorSwitchListener
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig

/**
 * Adapter for the details list of a purpose or a vendor. Each item's type picks both its layout
 * and its binder, from 1 to 7. The consent and legitimate-interest flags are read only when a row
 * is bound.
 */
internal class DetailListAdapter(
    iconIndex :Int,
    private val type: Int,
    private val listTitle: String?,
    private val title: String?,
    private val description: String?,
    private val legalDescription: String?,
    private val context: Context,
    private val localization: LangLocalization?,
    private val uiConfig: UiConfig?,
    private var items: MutableList<VendorAdapterItem>,
    private val switchListeners: GroupToggleListener,
    private val showHideListener: PositionListener,
    private val vendorListener: RangeChangeListener,
    private val vendorSwitchListener:VendorSwitchListener,
    private val regularFontName: String?,
    private val boldFontName: String?,
    private val showConsentIcon: Boolean,
    private val showLegitimateInterestIcon: Boolean,
    private var consentChecked: Boolean,
    private var legitimateInterestChecked: Boolean,
    private val alwaysConsent: Boolean,
    private val legitimateInterestAlwaysOn: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaces the list reference, so later updateVendors calls change the list passed in here,
     * then refreshes every row.
     */
    fun setItems(item: MutableList<VendorAdapterItem>) {
        items = item
        this.notifyDataSetChanged()
    }

    /**
     * No notify call follows, so the new value shows only when the type 2 row is next bound, for
     * example after setItems or updateVendors.
     */
    fun setConsentChecked(checked: Boolean) {
        consentChecked = checked
    }

    /**
     * Like setConsentChecked, this is read only by the type 2 bind, so the caller must trigger a
     * rebind for it to show.
     */
    fun setLegitimateInterestChecked(checked:Boolean) {
        legitimateInterestChecked = checked
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // A null type becomes 0, which onCreateViewHolder serves through its else branch and
        // onBindViewHolder leaves unbound, since no case matches 0.
        return items[position].type ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.itemViewType) {
            // The title row uses the item's name. When the name is null, it uses the
            // html_break_point string followed by the localized legitimate-interest note.
            1 -> bindTitleDescription(listTitle,items[position].name ?: ("" + context.getString(R.string.html_break_point) + localization?.legitimateInterestNote),holder as TitleDescriptionHolder,regularFontName, uiConfig)
            // Ignores the item at this position and fills the purpose row from the constructor's
            // title, descriptions and icon flags plus the current checked states.
            2 -> bindPurpose(type,title,description,legalDescription,holder as PurposeDetailsHolder,context,regularFontName,boldFontName,switchListeners,localization,uiConfig, showConsentIcon, showLegitimateInterestIcon, consentChecked, legitimateInterestChecked, alwaysConsent, legitimateInterestAlwaysOn)
            // Passes the item's name (empty when null) and id (0 when null) to the binder, along
            // with showHideListener.
            3 -> bindExpandableTitle(holder as ExpandableTitleHolder,boldFontName,showHideListener,uiConfig,items[position].name ?: "",items[position].id ?: 0)
            // Vendor rows pass their position and isTurned to the binder, with a null isTurned
            // treated as off.
            4 -> VendorBinder.bindVendor(holder as VendorHolder,vendorSwitchListener,items[position],position,regularFontName,items[position].isTurned ?: false)
            5 -> GroupBinder.bindGroup(holder as GroupHolder, items[position], regularFontName)
            // Types 4 and 6 share one layout but use different holders and binders, and this one
            // hands the position to the range listener.
            6 -> bindGroupStatus(holder as GroupStatusHolder,vendorListener,items[position],position,regularFontName,items[position].isTurned ?:false)
            7 -> PurposeExplanationBinder.bindExplanation(holder as PurposeExplanationHolder,context,regularFontName,uiConfig,false)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)

        return when (viewType) {
            1 -> TitleDescriptionHolder(inflater.inflate(R.layout.lr_privacy_manager_title_layout, parent, false))
            7 -> PurposeExplanationHolder(inflater.inflate(R.layout.lr_privacy_manager_iab_layout, parent, false))
            3 -> ExpandableTitleHolder(inflater.inflate(R.layout.lr_privacy_manager_show_hide_list_layout, parent, false))
            2 -> PurposeDetailsHolder(inflater.inflate(R.layout.lr_privacy_manager_purpose_switch_layout, parent, false))
            5 -> GroupHolder(inflater.inflate(R.layout.lr_privacy_manager_our_partners_layout, parent, false))
            6 -> GroupStatusHolder(inflater.inflate(R.layout.lr_privacy_manager_vendor_view_layout, parent, false))
            // Uses the same layout as type 6, so any change to that layout affects both row kinds.
            4 -> VendorHolder(inflater.inflate(R.layout.lr_privacy_manager_vendor_view_layout, parent, false))
            else -> ExpandableTitleHolder(inflater.inflate(R.layout.lr_privacy_manager_switch_group_parent, parent, false))
        }
    }

    /**
     * Inserts newItems when adding and removes them otherwise. An indexFrom equal to the current
     * size appends: with 5 rows and indexFrom 5, the new rows take indices 5 onward.
     */
    fun updateVendors(newItems:MutableList<VendorAdapterItem>,isAddingVendors:Boolean, indexFrom: Int) {
        if(isAddingVendors){
            if(indexFrom<=items.size){
                items.addAll(indexFrom,newItems)
            }
            else{
                // When indexFrom is past the end, the rows go in at size - 1, ahead of the current
                // last row. With 5 rows and indexFrom 9, they start at index 4.
                items.addAll(items.size-1,newItems)
            }
        }
        else{
            // Removes every current row that equals any element of newItems under
            // VendorAdapterItem's equals, and indexFrom is ignored on this path.
            items.removeAll(newItems)
        }
        // Uses a full refresh rather than range notifications, so the type 2 row also rebinds and
        // picks up the latest checked flags.
        this.notifyDataSetChanged()
    }
}
