/*
 * Drives the vendor list screen with four row kinds: a title, vendor group rows, a consent-all
 * publisher row and an explanation row. onCreateViewHolder and onBindViewHolder switch on the same
 * type numbers, which differ from DetailListAdapter's numbering (here 2 is consent-all and 3 is a
 * vendor group). The title row reads its text from SdkState.ConfigStore at bind time. setItems
 * only swaps the list and leaves the refresh to the caller.
 */
package com.selmemex.mobilesdk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.consent.adapter.ConsentAllBinder
import com.selmemex.mobilesdk.consent.adapter.ConsentAllHolder
import com.selmemex.mobilesdk.consent.adapter.PublisherListener
import com.selmemex.mobilesdk.consent.adapter.PurposeExplanationBinder
import com.selmemex.mobilesdk.consent.adapter.PurposeExplanationHolder
import com.selmemex.mobilesdk.consent.adapter.SelectionListener
import com.selmemex.mobilesdk.consent.adapter.bindTitleDescription
import com.selmemex.mobilesdk.consent.adapter.TitleDescriptionHolder
import com.selmemex.mobilesdk.consent.adapter.VendorGroupHolder
import com.selmemex.mobilesdk.consent.adapter.bindVendor
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.UiConfig

/**
 * Takes a read-only list, which the adapter never changes and only replaces through setItems.
 */
internal class VendorsAdapter(
    private val context: Context,
    private var items: List<VendorAdapterItem>,
    private val publisherListener: PublisherListener,
    private val switchListener: SelectionListener,
    private val regularFontName :String,
    private val uiConfig: UiConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * No notify call follows, so the RecyclerView keeps the old rows and old count until the
     * caller notifies it.
     */
    fun setItems(item: List<VendorAdapterItem>) {
        items = item
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // A null type falls back to 1, the title row. DetailListAdapter uses 0 for this
        // instead.
        return items[position].type ?: 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.itemViewType) {
            // Falls back to an empty title when localization or vendorsTitle is null. A null item
            // name gets the html_break_point string followed by the legitimate-interest note.
            1 -> bindTitleDescription(SdkState.ConfigStore.localization()?.vendorsTitle ?: "",items[position].name ?: ("" + context.getString(R.string.html_break_point) + SdkState.ConfigStore.localization()?.legitimateInterestNote),holder as TitleDescriptionHolder, regularFontName, uiConfig)
            // Vendor group rows receive the item, its position and switchListener.
            3 -> bindVendor(holder as VendorGroupHolder,switchListener,items[position],position,context,regularFontName)
            // The consent-all row gets the item and its position along with publisherListener.
            2 -> ConsentAllBinder.bindConsentAll(holder as ConsentAllHolder,publisherListener,items[position],context,position,regularFontName)
            4 -> PurposeExplanationBinder.bindExplanation(holder as PurposeExplanationHolder,context,regularFontName,uiConfig,false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)

        // The else branch inflates the explanation row for type 4 and for any unlisted type.
        // onBindViewHolder binds only types 1 to 4, so other types stay unbound.
        return when (viewType) {
            1 -> TitleDescriptionHolder(inflater.inflate(R.layout.lr_privacy_manager_title_layout, parent, false))
            3 -> VendorGroupHolder(inflater.inflate(R.layout.lr_privacy_manager_switch_group_vendors, parent, false))
            2 -> ConsentAllHolder(inflater.inflate(R.layout.lr_privacy_manager_publisher_item, parent, false))
            else ->  PurposeExplanationHolder(inflater.inflate(R.layout.lr_privacy_manager_iab_layout, parent, false))
        }
    }
}
