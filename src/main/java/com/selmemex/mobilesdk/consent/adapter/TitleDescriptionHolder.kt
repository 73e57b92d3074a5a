/*
 * Holds the title and description text views of a row, looked up by id once, for
 * bindTitleDescription to fill.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class TitleDescriptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.pmTitleTv)
    val descriptionView: TextView = itemView.findViewById(R.id.pmTitleDescTv)
}
