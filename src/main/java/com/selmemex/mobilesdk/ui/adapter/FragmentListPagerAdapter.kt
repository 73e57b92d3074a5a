/*
 * Supplies a fixed pair of pages from a fragment list, where only the visible page is resumed and
 * the other stays started.
 */
package com.selmemex.mobilesdk.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selmemex.mobilesdk.navigation.BaseFragment

internal class FragmentListPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var fragments: List<BaseFragment> = mutableListOf()

    fun setFragments(fragmentList: List<BaseFragment>) {
        fragments = fragmentList
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        // The list must hold at least two fragments, or getItem throws.
        return 2
    }
}
