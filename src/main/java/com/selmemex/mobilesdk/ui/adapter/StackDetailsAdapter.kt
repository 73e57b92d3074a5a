/*
 * Shows a list of categories as collapsible rows. Each row has a header with a start icon and a
 * down arrow, an optional tip, and an HTML description that starts hidden. Icon, tip and link
 * colors are read from SdkState.ConfigStore on every bind, while title and description colors and
 * the fonts come from the constructor. Expanded state is not stored, and each bind collapses the
 * description again, so a recycled or rebound row always reappears closed.
 */
package com.selmemex.mobilesdk.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setStartAndEndIcon
import com.selmemex.mobilesdk.ui.setTextColorSafely
import com.selmemex.mobilesdk.util.HtmlFormatter

/**
 * Holds a fixed categories list with no setter or notify call, so showing a different list needs a
 * new adapter.
 */
internal class StackDetailsAdapter(
    private val context: Context,
    private val categories: List<Category>,
    private val titleTextColor: String?,
    private val descTextColor: String?,
    private val regularFontName :String,
    private val boldFontName :String,
) : RecyclerView.Adapter<StackDetailsAdapter.StackViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StackViewHolder {

        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.lr_privacy_manager_item_stack_details, parent, false)
        return StackViewHolder(itemView)
    }

    /**
     * Looks up the three views once per inflated row so that later binds can reuse them.
     */
    inner class StackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvGroupName)
        val groupDescTv: TextView = itemView.findViewById(R.id.pmGroupDescTv)
        val tipTv : TextView = itemView.findViewById(R.id.pmTipTv)
    }

    override fun onBindViewHolder(holder: StackViewHolder, position: Int) {
        val category = categories[position]

        // group title
        holder.tvName.setTextColorSafely(titleTextColor)
        holder.tvName.applyCustomFont(boldFontName)
        holder.tvName.text = category.name
        // Stacks get 0 as the start icon and other categories get their own icon resource, while
        // the end icon is always the down arrow.
        holder.tvName.setStartAndEndIcon(
            if (category.isStack) 0 else category.iconResource,
            R.drawable.lr_privacy_manager_ic_arrow_down)

        // getCompoundDrawables returns left, top, right and bottom, so index 0 is the category
        // icon and index 2 the arrow, and either may be null. Color.parseColor throws on a
        // malformed config color string.
        if (holder.tvName.compoundDrawables.isNotEmpty()) {
            val startDrawable = holder.tvName.compoundDrawables[0]?.let {
                DrawableCompat.wrap(it)
            }
            val endDrawable = holder.tvName.compoundDrawables[2]?.let {
                DrawableCompat.wrap(it)
            }
            startDrawable?.let {
                DrawableCompat.setTint(
                    it,
                    Color.parseColor(
                        SdkState.ConfigStore.uiConfig()?.paragraphFontColor ?: "#ffffff"
                    )
                )
            }
            endDrawable?.let {
                DrawableCompat.setTint(
                    it,
                    Color.parseColor(SdkState.ConfigStore.uiConfig()?.accentFontColor ?: "#ff8b00")
                )
            }
        }

        // group description
        val groupItem: Description = category.childItems[0] as Description
        holder.tipTv.applyCustomFont(regularFontName)
        // A null or blank tip hides the tip view, which also clears any tip left from an earlier
        // row on a recycled holder.
        if(groupItem.tip == null || groupItem.tip.isNullOrBlank()){
            holder.tipTv.visibility = View.GONE
        } else {
            holder.tipTv.visibility = View.VISIBLE
            holder.tipTv.setTextColorSafely(SdkState.ConfigStore.uiConfig()?.tabTitleFontColor)
            // Puts the localized tip label on the first line and the tip text on the second.
            val tipDescription = java.lang.String.format("%s\n%s", SdkState.ConfigStore.localization()?.tip, groupItem.tip)
            holder.tipTv.text = tipDescription
        }

        holder.groupDescTv.setTextColorSafely(descTextColor)
        holder.groupDescTv.applyCustomFont(regularFontName)
        holder.groupDescTv.setLinkTextColor(Color.parseColor(SdkState.ConfigStore.uiConfig()?.accentFontColor ?: "#ff8b00"))
        val description = HtmlFormatter.formatHtml(groupItem.text)
        holder.groupDescTv.text = description

        // Collapses the row on every bind, dropping any expanded state the reused holder had.
        holder.groupDescTv.visibility = View.GONE

        // expand/collapse
        holder.tvName.setOnClickListener {
            if (holder.groupDescTv.visibility == View.VISIBLE) {
                holder.groupDescTv.visibility = View.GONE
            } else {
                holder.groupDescTv.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int = categories.size
}
