/*
 * Copies each group's own isExpanded flag into the expandable list's expanded-index table, so a
 * subclass can realign the library's open and closed state with its Category models.
 */
package com.selmemex.mobilesdk.ui.adapter

import android.util.SparseBooleanArray
import com.selmemex.mobilesdk.model.Category
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

abstract class CategoryExpandableAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(groups: List<ExpandableGroup<*>>) :
    ExpandableRecyclerViewAdapter<GVH, CVH>(groups) {

    fun syncExpandedGroups() {
        // Replacing the array drops stale entries left over from a longer previous list.
        expandableList.expandedGroupIndexes = SparseBooleanArray(groups.size)

        for (i in groups.indices) {
            expandableList.expandedGroupIndexes.put(i, (groups[i] as Category).isExpanded)
        }
    }
}
