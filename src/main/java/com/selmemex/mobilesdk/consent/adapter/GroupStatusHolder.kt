/*
 * Holds the name label, the status label and the clickable row layout of a group status row, all
 * looked up by id once. There is no switch, because bindGroupStatus shows the state as text.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class GroupStatusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val groupName: TextView = itemView.findViewById(R.id.tvGroupName)
    val statusTextView: TextView = itemView.findViewById(R.id.tvGroupSwitch)
    val parentSwitchLayout: LinearLayout = itemView.findViewById(R.id.parentSwitch)
}
