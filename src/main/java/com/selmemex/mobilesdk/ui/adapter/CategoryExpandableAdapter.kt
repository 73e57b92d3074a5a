package com.selmemex.mobilesdk.ui.adapter

import com.selmemex.mobilesdk.model.Category
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

abstract class CategoryExpandableAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(groups: List<ExpandableGroup<*>>) :
    ExpandableRecyclerViewAdapter<GVH, CVH>(groups) {

    /**
     * Rebuilds the expanded flags sized to the current groups. Every group must be a Category, or
     * the cast throws ClassCastException.
     */
    fun syncExpandedGroups() {
        expandableList.expandedGroupIndexes = BooleanArray(groups.size)

        for (i in groups.indices) {
            expandableList.expandedGroupIndexes[i] = (groups[i] as Category).isExpanded
        }
    }
}
