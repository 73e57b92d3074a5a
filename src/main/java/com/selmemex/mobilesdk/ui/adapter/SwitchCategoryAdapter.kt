/*
 * Binds privacy categories such as purposes, features and vendors to rows with a name, a switch
 * and a status label. With showSwitches a row shows a real switch, or the always-on label when it
 * has none. Otherwise it shows only an on, off or always-on label. Taps on the row, the label and
 * the switch go to OnSwitchCategoryClickListener with the row position, type and id, and the host
 * must call setCategories to show the changed state.
 */
package com.selmemex.mobilesdk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import com.selmemex.mobilesdk.LRPrivacyManager
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.ui.addRippleEffect
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.isDarkMode
import com.selmemex.mobilesdk.ui.setStartAndEndIcon
import com.selmemex.mobilesdk.ui.setSwitchTheme
import com.selmemex.mobilesdk.ui.setTextColorSafely

internal class SwitchCategoryAdapter(
    private val context: Context,
    private val onSwitchItemClickedListener: OnSwitchCategoryClickListener,
    private val fontColor: String?,
    private val showSwitches: Boolean = false,
    private val boldFontName: String,
    private val regularFontName: String
) : RecyclerView.Adapter<SwitchCategoryAdapter.SwitchCategoryViewHolder>() {

    private var categories: List<SwitchCategory>? = emptyList()

    /**
     * Both callbacks receive the adapter position captured at bind time, not one re-read at click
     * time.
     */
    interface OnSwitchCategoryClickListener {
        fun onCategoryClicked(position: Int, type: Int, id: Int)
        fun onSwitchToggled(position: Int, type: Int, id: Int)
    }

    override fun getItemCount(): Int {
        return categories?.size ?: 0
    }

    fun setCategories(categories: List<SwitchCategory>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    internal class SwitchCategoryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = itemView.findViewById(R.id.tvGroupName)
        val switchTextView: TextView = itemView.findViewById(R.id.tvGroupSwitch)
        val switchView: SwitchCompat = itemView.findViewById(R.id.swGroup)
        val layout: ConstraintLayout = itemView.findViewById(R.id.layoutParentGroup)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchCategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lr_privacy_manager_switch_group_parent, parent, false)
        return SwitchCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: SwitchCategoryViewHolder, position: Int) {

        // A null list or a null entry leaves the row with whatever a previous bind set.
        val category: SwitchCategory? = categories?.get(position)

        category?.run {

            // needsAsterisk decides whether the name goes through the asterisk string resource,
            // which takes the name as its argument.
            holder.nameView.text =
                if (needsAsterisk(category)) context.getString(R.string.asterisk, category.name) else category.name

            if (showSwitches) {

                if (category.showSwitch) {
                    holder.switchView.visibility = View.VISIBLE
                    // Clearing the label stops a recycled row from showing text left over from an
                    // always-on row.
                    holder.switchTextView.text = ""
                    holder.switchView.isChecked = category.isTurned
                    // The shared touch listener swallows drag moves, so sliding a finger across
                    // the list does not flip the switch.
                    holder.switchView.setOnTouchListener(MoveTouchListener)
                    holder.switchView.setSwitchTheme(context.isDarkMode(), context)
                } else {
                    holder.switchView.visibility = View.GONE
                    holder.switchTextView.text = ""
                    // With the switch hidden, only locked or special purpose categories show the
                    // always-on label.
                    if (category.isLocked || category.type == SdkState.ConfigStore.SPECIAL_PURPOSE) {
                        holder.switchTextView.text =
                            SdkState.ConfigStore.langLocalization?.alwaysOn
                    }
                }
            } else {

                // Order matters here. A feature stays blank even if locked, locked wins over the
                // switch state, and rows with no switch fall back to always-on.
                holder.switchTextView.text = if (category.type == SdkState.ConfigStore.FEATURE) {
                    ""
                } else if (category.isLocked) {
                    // For example, a locked purpose with showSwitch true and isTurned false still
                    // reads always-on.
                    SdkState.ConfigStore.langLocalization?.alwaysOn
                } else if (category.showSwitch) {
                    if (category.isTurned) {
                        SdkState.ConfigStore.langLocalization?.on
                    } else {
                        SdkState.ConfigStore.langLocalization?.off
                    }
                } else {
                    SdkState.ConfigStore.langLocalization?.alwaysOn
                }

                // In this mode, tapping the label opens the category instead of toggling it.
                holder.switchView.visibility = View.GONE
                holder.switchTextView.setOnClickListener {
                    onSwitchItemClickedListener.onCategoryClicked(
                        position,
                        category.type,
                        category.id
                    )
                }

            }

            holder.nameView.setTextColorSafely(fontColor)
            // fontColor drives both the name colour and the row's ripple.
            holder.layout.addRippleEffect(fontColor)

            // This runs after both branches so it overrides whatever they set. With
            // purposeOneTreatment, purpose 1 shows neither switch nor label.
            if (category.id == 1 && category.type == SdkState.ConfigStore.PURPOSE && LRPrivacyManager.getPurposeOneTreatment()) {
                holder.switchTextView.text = ""
                holder.switchView.visibility = View.GONE
            }

            // Passing 0 as the end icon gives the name only the category's start icon.
            holder.nameView.setStartAndEndIcon(category.iconResource, 0)
            if (holder.nameView.compoundDrawables.isNotEmpty()) {
                val startDrawable = holder.nameView.compoundDrawables[0]
                startDrawable?.let {
                    val paragraphFontColor = SdkState.ConfigStore.uiConfig?.paragraphFontColor
                    if (!paragraphFontColor.isNullOrBlank()) {
                        DrawableCompat.setTint(
                            DrawableCompat.wrap(it),
                            Color.parseColor(SdkState.ConfigStore.uiConfig?.paragraphFontColor)
                        )
                    }
                }

            }

            holder.layout.setOnClickListener { onSwitchItemClickedListener.onCategoryClicked(position, category.type, category.id) }
            // The adapter never writes isTurned, so the listener has to update the model and
            // rebind, or the next bind resets the switch to the stored value.
            holder.switchView.setOnClickListener { onSwitchItemClickedListener.onSwitchToggled(position, category.type, category.id) }
            holder.nameView.applyCustomFont(boldFontName)
            holder.switchTextView.applyCustomFont(regularFontName)
            // The label takes the paragraph colour rather than fontColor, unlike the name.
            holder.switchTextView.setTextColorSafely(SdkState.ConfigStore.uiConfig?.paragraphFontColor)
            // The arrow is added in both modes, including rows whose label is empty.
            holder.switchTextView.setStartAndEndIcon(0, R.drawable.lr_privacy_manager_ic_arrow_right)
            if (holder.switchTextView.compoundDrawables.isNotEmpty()) {
                val endDrawable = holder.switchTextView.compoundDrawables[2]
                endDrawable?.let {
                    val paragraphFontColor = SdkState.ConfigStore.uiConfig?.paragraphFontColor
                    if (!paragraphFontColor.isNullOrBlank()) {
                        DrawableCompat.setTint(
                            DrawableCompat.wrap(it),
                            Color.parseColor(SdkState.ConfigStore.uiConfig?.paragraphFontColor)
                        )
                    }
                }

            }
        }
    }

    /**
     * Thresholds differ by type, as the models count custom ids: a feature is marked up to id 12,
     * a purpose up to id 24. A vendor is marked unless it is custom.
     */
    private fun needsAsterisk(category: SwitchCategory): Boolean {

        // For example, a purpose with id 24 is marked and one with id 25 is not. Type 98 uses the
        // same limit of 24 as a purpose, and a custom vendor is not marked.
        return category.run {

            (type == SdkState.ConfigStore.VENDOR && !category.isCustom)
                    || (type == SdkState.ConfigStore.PURPOSE && id <= 24)
                    || (type == SdkState.ConfigStore.SPECIAL_PURPOSE && id <= 24)
                    || (type == 98 && id <= 24)
                    || (type == SdkState.ConfigStore.FEATURE && id <= 12)
                    || (type == SdkState.ConfigStore.SPECIAL_FEATURE && id <= 12)
        }
    }

    /**
     * One stateless object serves every row. It consumes only ACTION_MOVE and returns false for
     * any other or null event, so taps still reach the switch.
     */
    private object MoveTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            return event?.let { it.actionMasked == MotionEvent.ACTION_MOVE } ?: false
        }
    }
}
