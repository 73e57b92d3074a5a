/*
 * Holds the views of a purpose details row: title, divider, description and legal text. It also
 * holds two labeled switches, one for consent and one for legitimate interest. Every view is found
 * by id once at construction and typed non-null, so the layout must contain all ten ids.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.selmemex.mobilesdk.R

class PurposeDetailsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleTextView: TextView = itemView.findViewById(R.id.pmPdTitleTv)
    val divider: View = itemView.findViewById(R.id.dividerView)
    val descText: TextView = itemView.findViewById(R.id.pmPdDescTv)
    val legalTextView: TextView = itemView.findViewById(R.id.pmPdPurposeLegalTv)
    val legalDescText: TextView = itemView.findViewById(R.id.lpmPdLegalDescTv)

    /**
     * Label and switch for consent to this purpose.
     */
    val purposeConsentText: TextView = itemView.findViewById(R.id.pmPdPurposeConsentTv)
    val purposeConsentSwitch: SwitchCompat = itemView.findViewById(R.id.pmPdPurposeConsentSwitch)

    /**
     * Two texts and a switch for the legitimate-interest choice.
     */
    val legitimateInterestText: TextView = itemView.findViewById(R.id.pmPdLegitimateInterestTv)
    val legitimateInterestOnText: TextView = itemView.findViewById(R.id.pmPdLegitimateInterestOnTv)
    val legitimateInterestSwitch: SwitchCompat = itemView.findViewById(R.id.pmPdLegitimateInterestSwitch)
}
