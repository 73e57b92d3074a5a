/*
 * Holds a vendor row's views, reusing the name, label and row-layout ids of GroupStatusHolder and
 * adding the swGroup switch. bindVendor fills it on each bind.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class VendorGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val groupName: TextView = itemView.findViewById(R.id.tvGroupName)
    val switchLabel: TextView = itemView.findViewById(R.id.tvGroupSwitch)
    val groupSwitch: SwitchCompat = itemView.findViewById(R.id.swGroup)
    val parentSwitchLayout: LinearLayout = itemView.findViewById(R.id.parentSwitch)
}
