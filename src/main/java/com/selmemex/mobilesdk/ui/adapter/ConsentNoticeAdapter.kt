/*
 * Shows each consent notice as a tappable row with its icon, a right arrow and colours from the
 * SDK's UI config. The host fills the rows through setNotices and receives taps through
 * OnNoticeClickListener, which gets the notice's own position, listOf and id rather than the row
 * index.
 */
package com.selmemex.mobilesdk.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.model.ConsentNotice
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setStartAndEndIcon
import com.selmemex.mobilesdk.ui.setTextColorSafely

internal class ConsentNoticeAdapter(
    private val regularFontName: String?,
    private val listener: OnNoticeClickListener,
    private val boldFontName: String
) :
    RecyclerView.Adapter<ConsentNoticeAdapter.NoticeViewHolder>() {

    /**
     * Null is tolerated and counted as zero rows by getItemCount.
     */
    private var notices: List<ConsentNotice>? = ArrayList()

    interface OnNoticeClickListener {
        fun onNoticeClicked(position: Int, listOf: Int, id: Int)
    }

    override fun getItemCount(): Int {
        return notices?.size ?: 0
    }

    /**
     * The list is replaced wholesale and every row is rebound, with no diffing.
     */
    fun setNotices(notices: List<ConsentNotice>) {
        this.notices = notices
        notifyDataSetChanged()
    }

    internal class NoticeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = itemView.findViewById(R.id.tvGroupName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lr_privacy_manager_item_group_child_topics, parent, false)
        return NoticeViewHolder(view)
    }

    override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
        // A null list yields a null notice, which binds as an empty title with no icons and a tap
        // that does nothing.
        val notice = notices?.get(position)
        holder.nameView.setTextColorSafely(regularFontName)
        holder.nameView.text = notice?.title
        holder.nameView.applyCustomFont(boldFontName)
        if (notice != null) {
            holder.nameView.setStartAndEndIcon(
                notice.iconResource,
                R.drawable.lr_privacy_manager_ic_arrow_right
            )
        }
        // TextView always returns a four-slot array, so slot 0 is the left drawable and slot 2 the
        // right, and either may be null.
        if (holder.nameView.compoundDrawables.isNotEmpty()) {
            val startDrawable = holder.nameView.compoundDrawables[0]
            startDrawable?.let {
                val paragraphFontColor = SdkState.ConfigStore.uiConfig?.paragraphFontColor
                // Tinting happens only with a non-blank colour, and a malformed one makes
                // Color.parseColor throw IllegalArgumentException.
                if (!paragraphFontColor.isNullOrBlank()) {
                    DrawableCompat.setTint(
                        DrawableCompat.wrap(it),
                        Color.parseColor(SdkState.ConfigStore.uiConfig?.paragraphFontColor)
                    )
                }
            }
            val endDrawable = holder.nameView.compoundDrawables[2]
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
        // The listener is set again on every bind so that a recycled row reports its current
        // notice.
        holder.nameView.setOnClickListener {
            if (notice != null) {
                listener.onNoticeClicked(notice.position, notice.listOf, notice.id)
            }
        }
    }
}
