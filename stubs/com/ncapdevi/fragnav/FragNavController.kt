// Stand-in for FragNav (com.ncapdevi:frag-nav, not served); see FragNavController.kt.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy

/**
 * Stand-in for FragNav (com.ncapdevi:frag-nav, not served): tabs of fragment stacks in one container,
 * done through the FragmentManager. A tab's root comes from the [RootFragmentListener] when the tab
 * is first shown; a switch hides the tab left ([fragmentHideStrategy] 2, the one the callers set;
 * any other detaches it). Each fragment's tag starts with its class name. With a
 * [UniqueTabHistoryStrategy], popping a tab's root goes back to the tab shown before it.
 */
class FragNavController(private val fragmentManager: FragmentManager, @IdRes private val containerId: Int) {

    interface RootFragmentListener {
        fun getNumberOfRootFragments(): Int

        fun getRootFragment(index: Int): Fragment
    }

    var rootFragmentListener: RootFragmentListener? = null
    var defaultTransactionOptions: FragNavTransactionOptions? = null
    var fragmentHideStrategy = DETACH_ON_NAVIGATE_HIDE_ON_SWITCH
    var navigationStrategy: UniqueTabHistoryStrategy? = null

    private val stacks = mutableListOf<MutableList<Fragment>>()
    private val tabHistory = mutableListOf<Int>()
    private var currentTab = -1
    private var tagCount = 0

    val currentFrag: Fragment?
        get() = stacks.getOrNull(currentTab)?.lastOrNull()

    fun getStack(index: Int): List<Fragment>? = stacks.getOrNull(index)

    /** Starts afresh on the given tab; fragments left in the container by an earlier instance go. */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        val listener = checkNotNull(rootFragmentListener) { "rootFragmentListener is not set" }
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.filter { it.id == containerId }.forEach { transaction.remove(it) }
        transaction.commitNow()
        stacks.clear()
        repeat(listener.getNumberOfRootFragments()) { stacks.add(mutableListOf()) }
        tabHistory.clear()
        currentTab = -1
        switchTab(index)
    }

    fun switchTab(index: Int) {
        if (index !in stacks.indices) throw IndexOutOfBoundsException("Tab $index of ${stacks.size}")
        if (index == currentTab) return
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let {
            if (fragmentHideStrategy == DETACH_ON_NAVIGATE_HIDE_ON_SWITCH) transaction.hide(it) else transaction.detach(it)
        }
        currentTab = index
        val stack = stacks[index]
        if (stack.isEmpty()) {
            val root = rootFragmentListener!!.getRootFragment(index)
            stack.add(root)
            transaction.add(containerId, root, tagOf(root))
        } else {
            transaction.attach(stack.last()).show(stack.last())
        }
        transaction.commitNow()
        tabHistory.remove(index)
        tabHistory.add(index)
    }

    /** False when there is nothing to go back to. */
    fun popFragment(): Boolean {
        if (stacks.getOrNull(currentTab) == null) return false
        val strategy = navigationStrategy ?: return false
        if (tabHistory.size < 2) return false
        tabHistory.removeAt(tabHistory.lastIndex)
        strategy.fragNavSwitchController.switchTab(tabHistory.last(), defaultTransactionOptions)
        return true
    }

    private fun tagOf(fragment: Fragment) = fragment.javaClass.name + tagCount++

    companion object {
        const val TAB1 = 0
        const val TAB2 = 1
        const val TAB3 = 2
        const val DETACH_ON_NAVIGATE_HIDE_ON_SWITCH = 2
    }
}
