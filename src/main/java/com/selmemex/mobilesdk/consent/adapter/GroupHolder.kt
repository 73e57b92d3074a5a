/*
 * Holds the single name view of a group header row, found by id once.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selmemex.mobilesdk.R

class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val groupNameText: TextView = itemView.findViewById(R.id.tvGroupName)
}
