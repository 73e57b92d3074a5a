/*
 * Holds the single explanation text view of the purpose explanation row.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selmemex.mobilesdk.R

class PurposeExplanationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val explanationText: TextView = itemView.findViewById(R.id.pmPurposeExplanationText)
}
