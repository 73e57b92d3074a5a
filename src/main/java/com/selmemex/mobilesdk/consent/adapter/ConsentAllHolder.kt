/*
 * Holds the six views of the consent-to-all row, found by id once when the holder is built and
 * filled by ConsentAllBinder on each bind. Each field has a non-null type, so the inflated layout
 * must contain every one of these ids.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.selmemex.mobilesdk.R

class ConsentAllHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val consentAllText: TextView = itemView.findViewById(R.id.pmVlConsentAllTv)
    val groupNameText: TextView = itemView.findViewById(R.id.tvGroupName)
    val groupSwitchText: TextView = itemView.findViewById(R.id.tvGroupSwitch)
    val thirdPartyText: TextView = itemView.findViewById(R.id.pmVlThirdPartyTv)
    val groupSwitch: SwitchCompat = itemView.findViewById(R.id.swGroup)
    val publisherLayout: LinearLayout = itemView.findViewById(R.id.pmVlPublisherLayout)
}
