/*
 * Holds the vendor row's name text, its on/off status text and the clickable layout around them,
 * each found by id once when the holder is built.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selmemex.mobilesdk.R

class VendorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val groupNameText: TextView = itemView.findViewById(R.id.tvGroupName)
    val statusTextView: TextView = itemView.findViewById(R.id.tvGroupSwitch)
    val parentSwitchLayout: LinearLayout = itemView.findViewById(R.id.parentSwitch)
}
