/*
 * Holds the title text view and the clickable layout around it, both looked up by id once when the
 * holder is built, for bindExpandableTitle to fill on each bind.
 */
package com.selmemex.mobilesdk.consent.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class ExpandableTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val expandTitle: TextView = itemView.findViewById(R.id.pmExpandTitle)
    val expandableLayout: ConstraintLayout = itemView.findViewById(R.id.pmPdFirstExpandableTitle)
}
