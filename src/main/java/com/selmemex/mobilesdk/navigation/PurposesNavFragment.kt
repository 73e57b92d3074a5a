/*
 * Hosts the purposes page's three screens as FragNavController tabs and tracks a depth counter
 * with a map of what each depth showed. pushDetailList and pushVendorDetails switch to the
 * matching tab, raise navDepth and record NavPairs at the new depth. popPage lowers the depth and
 * shows the record kept there again, and resetNavigation clears both. Each tab reuses its single
 * root fragment, so going back redraws it with showDetails instead of returning to an earlier
 * instance. Every step also sets purposeVendorCallback's enabled state.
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

internal class PurposesNavFragment:BaseFragment(), FragNavController.RootFragmentListener {

    private var cachedValues: HashMap<Any, Any>? = null
    fun clearViewCache() {
        cachedValues?.clear()
    }

    private var navController: FragNavController? = null
    /**
     * 0 is the overview; each push adds one.
     */
    private var navDepth = 0

    /**
     * The NavPairs each push recorded, keyed by the depth it reached.
     */
    private val pairsByDepth = mutableMapOf<Int, NavPairs>()

    override fun getLayoutId(): Int {
        return R.layout.lr_privacy_manager_fragment_with_frame
    }

    /**
     * Makes new instances on each call.
     */
    private fun createRootFragments(): List<Fragment> {
        return listOf(
                OverviewFragment(),
                DetailListFragment(),
                VendorDetailsFragment()

        )
    }

    /**
     * Must match the size of createRootFragments; TAB1 to TAB3 map to overview, detail list and
     * vendor details.
     */
    override fun getNumberOfRootFragments(): Int {
        return 3
    }

    override fun getRootFragment(index: Int): Fragment {
        // Builds all three roots and keeps the one asked for.
        return createRootFragments()[index]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initNavigation(savedInstanceState)
    }

    private fun initNavigation(savedInstanceState: Bundle?) {
        // The tab-switch callback reads navController when it is called, so it works even though
        // the field is assigned only after apply returns.
        navController = FragNavController(childFragmentManager, R.id.pmFrameContainer).apply {
            // The controller takes its root fragments from getRootFragment.
            rootFragmentListener = this@PurposesNavFragment

            defaultTransactionOptions = FragNavTransactionOptions
                    .newBuilder()
                    .build()

            // Per the strategy's name, a tab switch hides the other tab's fragment instead of
            // detaching it.
            fragmentHideStrategy = FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH

            // Tab switches asked for by the history strategy are routed back through this
            // controller.
            navigationStrategy = UniqueTabHistoryStrategy(object : FragNavSwitchController {
                override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                    navController?.switchTab(index)
                }
            })
        }
        // Starts on TAB1 (overview); a non-null savedInstanceState lets the controller restore its
        // earlier state.
        navController?.initialize(FragNavController.TAB1, savedInstanceState)
    }

    fun popPage(): Boolean {
        // Depth 1 goes back to the overview tab and returns false; deeper levels restore the
        // previous page and return true.
        when {
            navDepth == 1 -> {
                --navDepth
                navController?.switchTab(FragNavController.TAB1)
                // Back on the overview, the callback is enabled again.
                purposeVendorCallback.setEnabledState(true)
                return false
            }
            (navDepth % 2) == 0 -> {
                // From an even depth the next lower one is read and shown as a detail list: at
                // depth 2 the record at 1 is shown on TAB2 and navDepth becomes 1. That record is
                // then dropped, since a later pop from depth 1 goes to the overview without it.
                val pairs = pairsByDepth[--navDepth]
                navController?.switchTab(FragNavController.TAB2)
                if (pairs != null) {
                    val fragment = navController?.currentFrag
                    (fragment as? DetailListFragment)?.showDetails(pairs.id ?: -1, pairs.listOf, pairs.position)
                }
                pairsByDepth.remove(navDepth)
                purposeVendorCallback.setEnabledState(true)
                return true
            }
            (navDepth % 2) == 1 -> {
                val pairs = pairsByDepth[--navDepth]
                // From an odd depth above 1 the lower even record is shown as vendor details: at
                // depth 3 the record at 2 goes to TAB3.
                navController?.switchTab(FragNavController.TAB3)
                if (pairs != null) {
                    val fragment = navController?.currentFrag
                    (fragment as? VendorDetailsFragment)?.showDetails(pairs.id ?: -1, pairs.position)
                }
                pairsByDepth.remove(navDepth)
                // On vendor details the callback is set disabled, unlike the other pages.
                purposeVendorCallback.setEnabledState(false)
                return true
            }
        }
        return false
    }

    fun resetNavigation() {
        // Also clears every record, so the next push starts again at depth 1.
        navDepth = 0
        navController?.switchTab(FragNavController.TAB1)
        purposeVendorCallback.setEnabledState(true)
        pairsByDepth.clear()
        purposeVendorCallback.clearState()
    }

    fun pushDetailList(id: Int, listOf: Int, position: Int) {
        // Switching first makes currentFrag the TAB2 root before showDetails is called.
        navController?.switchTab(FragNavController.TAB2)
        // The depth is raised after the switch and the record is stored under the new value.
        navDepth += 1

        val navPairs = NavPairs(id, listOf, position)
        pairsByDepth[navDepth] = navPairs
        val fragment = navController?.currentFrag
        (fragment as? DetailListFragment)?.showDetails(id, listOf, position)
    }

    fun pushVendorDetails(id: Int, position: Int) {
        navController?.switchTab(FragNavController.TAB3)
        // Same order as pushDetailList, on TAB3.
        navDepth += 1

        // A vendor's details keep no list value, so listOf is stored as null.
        val navPairs  = NavPairs(id, null, position)
        pairsByDepth[navDepth] = navPairs
        val fragment = navController?.currentFrag
        (fragment as? VendorDetailsFragment)?.showDetails(id, position)
    }

    fun refreshOverview(id: Int?) {
        // Fragment 0 is OverviewFragment
        val overviewFragment = navController?.getStack(FragNavController.TAB1)?.get(0) as? OverviewFragment
        // Rebuilds the overview rows from ConfigStore.
        overviewFragment?.updateOverview(id)
    }

    fun refreshOverview(consentedVendorsId: Int?, legalBasesId: Int?) {
        val overviewFragment = navController?.getStack(FragNavController.TAB1)?.get(0) as? OverviewFragment
        // legalBasesId is handed on as the category type.
        overviewFragment?.updateOverview(consentedVendorsId, legalBasesId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied when the view goes.
        clearViewCache()
    }
}
