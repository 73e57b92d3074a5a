/*
 * Runs a three-tab child navigation inside this fragment, with home, vendor details and detail
 * list as tab roots, and treats tab switches as pushes and pops. pushVendorDetails and
 * pushDetailList each switch to their tab, raise depth, store the id, list and position in
 * navHistory under the new depth, and tell that tab's fragment to open the entry. popBackStack
 * moves depth down one step, switches to the other tab and reopens the entry stored at the lower
 * depth. From depth 1 it returns to home. initNavigation runs from onViewCreated; before that
 * every navController call is skipped, though depth and navHistory still change.
 */
package com.selmemex.mobilesdk.navigation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.configuration.NavPairs
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy

internal class VendorsNavFragment : BaseFragment(), FragNavController.RootFragmentListener {

    /**
     * Push count. Pushes are expected to alternate, with pushVendorDetails at odd depths and
     * pushDetailList at even ones; popBackStack relies on this parity.
     */
    private var depth: Int = 0
    /**
     * Keyed by the value depth had right after each push; popBackStack reads the key one below the
     * top and removes the top key.
     */
    private val navHistory: MutableMap<Int, NavPairs> = mutableMapOf()
    private var navController: FragNavController?= null

    override fun getNumberOfRootFragments(): Int = 3

    override fun getRootFragment(index: Int): Fragment = getRootFragments()[index]

    /**
     * Builds new instances on every call, so getRootFragment(1) creates all three but returns only
     * the VendorDetailsFragment.
     */
    private fun getRootFragments() = listOf(
                HomeTabFragment(),
                VendorDetailsFragment(),
                DetailListFragment()
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initNavigation(savedInstanceState)
    }

    private fun initNavigation(savedInstanceState: Bundle?) {
        val navController = FragNavController(childFragmentManager, R.id.pmFrameContainer)

            this.navController = navController

        navController.rootFragmentListener = this
        navController.defaultTransactionOptions = FragNavTransactionOptions.newBuilder().build()
        navController.fragmentHideStrategy = FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH
        // The switch callback reaches the controller through the field, which is assigned just
        // above, rather than through the local.
        navController.navigationStrategy = UniqueTabHistoryStrategy(object : FragNavSwitchController {
            override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                this@VendorsNavFragment.navController?.switchTab(index)
            }
        })

        // Home is the first tab shown; a non-null savedInstanceState lets the controller restore
        // its stacks.
        this.navController?.initialize(FragNavController.TAB1, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.lr_privacy_manager_fragment_with_frame
    }

    /**
     * Acts only when the home stack's first fragment is a HomeTabFragment; before initialization
     * the call does nothing.
     */
    fun updateHomeTab(id: Int?, position: Int?) {
        val tabHomeFragment =
            (navController?.getStack(FragNavController.TAB1)?.get(0) as? HomeTabFragment)
        tabHomeFragment?.updateTab(id, position)
    }

    fun setHomeTabIndex(id: Int?) {
        val tabHomeFragment =
            (navController?.getStack(FragNavController.TAB1)?.get(0) as? HomeTabFragment)
        tabHomeFragment?.selectTab(id)
    }

    /**
     * Switching first makes currentFrag the vendor details root. Example: at depth 0 a call sets
     * depth 1 and navHistory[1] = (id, null, position).
     */
    fun pushVendorDetails(id: Int, position: Int) {
        navController?.switchTab(FragNavController.TAB2)
        depth += 1
        navHistory[depth] = NavPairs(id= id, listOf = null, position = position)
        val currentFrag = navController?.currentFrag
        (currentFrag as? VendorDetailsFragment)?.openDetail(id, position)
    }

    /**
     * Normally follows a vendor push. Example: from depth 1 it sets depth 2 and keeps listOf for a
     * later pop back to this list.
     */
    fun pushDetailList(id: Int, listOf: Int, position: Int) {
        navController?.switchTab(FragNavController.TAB3)
        depth += 1
        navHistory[depth] = NavPairs(id= id, listOf=listOf, position = position)
        val currentFrag = navController?.currentFrag
        (currentFrag as? DetailListFragment)?.openDetail(id, listOf, position)

    }

    /**
     * Returns true when it handled back inside this navigation and false when home is reached or
     * was already shown.
     */
    fun popBackStack(): Boolean {
        if (depth == 1) {
            depth -= 1
            navController?.switchTab(FragNavController.TAB1)
            // navHistory[1] is left in place; the next pushVendorDetails overwrites it.
            purposeVendorCallback.setEnabledState(false)
            return false
        }

        // Even depth means a detail list is on top, so go back to the vendor's details below it.
        // For example, depth 2 becomes 1 and navHistory[1] is shown again. At depth 0 nothing was
        // pushed, so home stays and false is returned.
        if (depth > 0 && depth % 2 == 0) {
            depth -= 1
            navController?.switchTab(FragNavController.TAB2)
            val pairs = navHistory[depth]
            if (pairs != null) {
                val currentFrag = navController?.currentFrag
                (currentFrag as? VendorDetailsFragment)?.openDetail(pairs.id ?: -1, pairs.position)
            }
            // depth + 1 is the entry for the screen just left.
            navHistory.remove(depth + 1)
            purposeVendorCallback.setEnabledState(false)
            return true
        } else if (depth % 2 == 1) {
            // Odd depth above 1 means a vendor's details are on top, so reopen the detail list
            // below them. For example, depth 3 becomes 2.
            depth -= 1
            navController?.switchTab(FragNavController.TAB3)
            val pairs = navHistory[depth]
            if (pairs != null) {
                val currentFrag = navController?.currentFrag
                (currentFrag as? DetailListFragment)?.openDetail(pairs.id ?: -1, pairs.listOf, pairs.position)
            }
            navHistory.remove(depth + 1)
            // Enabled only when the detail list is back on top; the other pop paths and the reset
            // disable it.
            purposeVendorCallback.setEnabledState(true)
            return true
        }

        return false
    }

    /**
     * Unlike popBackStack, this drops the whole history at once and calls resetState after
     * disabling.
     */
    fun resetNavigation() {
        depth = 0
        navController?.switchTab(FragNavController.TAB1)
        purposeVendorCallback.setEnabledState(false)
        navHistory.clear()
        purposeVendorCallback.resetState()
    }
}
