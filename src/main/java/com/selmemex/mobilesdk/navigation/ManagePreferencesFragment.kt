/*
 * Hosts a two-tab preferences screen: a ViewPager with a purposes page and a vendors page, under
 * two tab labels and a sliding indicator. Once the view exists, the header is styled and labelled
 * from SdkState.ConfigStore, and then the pager, its adapter and the page list are built. Tab
 * clicks switch pages and reset the chosen page's navigation, while pager scrolling moves the
 * indicator. The public methods pass back-navigation, detail pushes and refreshes to one page,
 * picked either by the pager's current index or by a fixed index.
 */
package com.selmemex.mobilesdk.navigation

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.ui.addRippleEffect
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setBackgroundColorSafely
import com.selmemex.mobilesdk.ui.setTextColorSafely
import com.selmemex.mobilesdk.ui.adapter.FragmentListPagerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Two-page pager. Index 0 is always PurposesNavFragment and index 1 is VendorsNavFragment. Every
 * method below relies on these fixed indices.
 */
internal class ManagePreferencesFragment : BaseFragment() {

    /**
     * Null until onViewCreated calls setupViewPager. Before that, every forwarding method below
     * does nothing and both pop methods return false.
     */
    private var pagerAdapter: FragmentListPagerAdapter? = null
    /**
     * Cleared before refilling, so a recreated view still ends with exactly two pages, purposes
     * first.
     */
    private val fragments = mutableListOf<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.lr_privacy_manager_fragment_manage_preferences
    }

    // Apply branding and localizations to the tabs
    private fun applyUiConfig() {
        // Each of the three config sources may be null on its own, and a missing one leaves the
        // layout's own colours, texts or fonts.
        SdkState.ConfigStore.uiConfig()?.let {
            view?.findViewById<View>(R.id.pmMpTabLayout)?.setBackgroundColorSafely(it.backgroundColor)

            view?.findViewById<TextView>(R.id.pmVendorTab)?.setTextColorSafely(it.paragraphFontColor)
            view?.findViewById<View>(R.id.pmVendorTab)?.addRippleEffect(it.accentFontColor)

            view?.findViewById<TextView>(R.id.pmPurposeTab)?.setTextColorSafely(it.paragraphFontColor)
            view?.findViewById<View>(R.id.pmPurposeTab)?.addRippleEffect(it.accentFontColor)

            view?.findViewById<View>(R.id.pmTabIndicator)?.setBackgroundColorSafely(it.accentFontColor)

        }

        SdkState.ConfigStore.langLocalization()?.let {
            view?.findViewById<TextView>(R.id.pmPurposeTab)?.text = it.purposes
            view?.findViewById<TextView>(R.id.pmVendorTab)?.text = it.vendors
        }
        SdkState.ConfigStore.configuration()?.let {
            it.uiConfig?.globalUiConfig?.let { globalUiConfig ->
                view?.findViewById<TextView>(R.id.pmPurposeTab)?.applyCustomFont(
                    globalUiConfig.androidCustomFont?.androidBoldFontName ?: ""
                )
                view?.findViewById<TextView>(R.id.pmVendorTab)?.applyCustomFont(
                    globalUiConfig.androidCustomFont?.androidBoldFontName ?: ""
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyUiConfig()
        setupViewPager()
    }

    private fun setupViewPager() {
        view?.findViewById<ViewPager>(R.id.vpManagePreferences)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // ViewPager reports the leftmost visible page here. While dragging from page 0
                    // toward page 1, position stays 0 and the indicator stays on the purposes tab
                    // until page 1 has settled. The offsets are ignored.
                    when (position) {
                        0 -> animateIndicator(requireView().findViewById(R.id.pmPurposeTab))
                        1 -> animateIndicator(requireView().findViewById(R.id.pmVendorTab))
                    }
                }

                override fun onPageSelected(position: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}
            })

        pagerAdapter = FragmentListPagerAdapter(requireFragmentManager())

        view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.adapter = pagerAdapter

        fragments.clear()
        fragments.add(PurposesNavFragment())
        fragments.add(VendorsNavFragment())

        pagerAdapter?.setFragments(fragments)

        requireView().findViewById<TextView>(R.id.pmPurposeTab).setOnClickListener {
            view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.setCurrentItem(
                0
            )
            // Right after setCurrentItem(0) the current item is 0, so this resets the purposes
            // page's navigation even when that tab was already showing.
            val pagerFragment: PurposesNavFragment? = pagerAdapter?.getItem(
                view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.currentItem
                    ?: 0
            ) as PurposesNavFragment?
            pagerFragment?.resetNavigation()
        }

        requireView().findViewById<TextView>(R.id.pmVendorTab).setOnClickListener {
            view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.setCurrentItem(
                1
            )
            val pagerFragment: VendorsNavFragment? = pagerAdapter?.getItem(
                view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.currentItem
                    ?: 1
            ) as VendorsNavFragment?
            pagerFragment?.resetNavigation()
        }

    }

    /**
     * Safe cast of the page at the current index. With currentItem 0 the purposes page comes back,
     * the cast gives null and the result is false, without touching the vendors page.
     */
    fun popVendorsPage(): Boolean {
        val pagerFragment: VendorsNavFragment? = pagerAdapter?.getItem(
            view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.currentItem
                ?: 1
        ) as? VendorsNavFragment
        return pagerFragment?.popBackStack() ?: false
    }

    /**
     * Mirror of popVendorsPage: returns false whenever the vendors page is the one showing.
     */
    fun popPurposesPage(): Boolean {
        val pagerFragment: PurposesNavFragment? = pagerAdapter?.getItem(
            view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.currentItem
                ?: 0
        ) as? PurposesNavFragment
        return pagerFragment?.popPage() ?: false
    }

    /**
     * Pushes a vendor's details onto whichever page is currently visible. Index 0 goes to the
     * purposes page and anything else goes to the vendors page.
     */
    fun updateCurrentPage(parentPageIndex: Int, index: Int) {
        if (view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.currentItem == 0) {
            val pagerFragment: PurposesNavFragment? =
                pagerAdapter?.getItem(0) as? PurposesNavFragment
            pagerFragment?.pushVendorDetails(parentPageIndex, index)
        } else {
            val pagerFragment: VendorsNavFragment? = pagerAdapter?.getItem(
                view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.currentItem
                    ?: 1
            ) as? VendorsNavFragment
            pagerFragment?.pushVendorDetails(parentPageIndex, index)
        }
        // Runs after either branch, so the indicator moves to the vendors tab even when the
        // purposes page received the details.
        animateIndicator(requireView().findViewById(R.id.pmVendorTab))
    }

    /**
     * Addresses the purposes page by fixed index 0, so it is refreshed whichever page is showing.
     */
    fun onPurposeUpdate(page: Int?) {
        val pagerFragment: PurposesNavFragment? =
            pagerAdapter?.getItem(0) as? PurposesNavFragment
        pagerFragment?.refreshOverview(page)
    }

    fun onPurposePairUpdate(purposePage: Int?, vendorPage: Int?) {
        val pagerFragment: PurposesNavFragment? =
            pagerAdapter?.getItem(0) as? PurposesNavFragment
        pagerFragment?.refreshOverview(purposePage, vendorPage)
    }

    /**
     * This method and notifyVendorPage address the vendors page by fixed index 1, so it is updated
     * even while the purposes page is showing.
     */
    fun onVendorUpdate(vendorPage: Int?) {
        val pagerFragment: VendorsNavFragment? =
            pagerAdapter?.getItem(1) as? VendorsNavFragment
        pagerFragment?.setHomeTabIndex(vendorPage)
    }

    fun notifyVendorPage(page: Int?, itemViewTypeInt: Int?) {
        val pagerFragment: VendorsNavFragment? =
            pagerAdapter?.getItem(1) as? VendorsNavFragment
        pagerFragment?.updateHomeTab(page, itemViewTypeInt)
    }

    fun updateItemStateDelayed(parentPosition: Int, itemType: Int, position: Int) {
        // Runs updateItemState on the main thread after 10 ms in a new scope; this method returns
        // at once without waiting.
        CoroutineScope(Dispatchers.Main).launch {
            delay(10)
            updateItemState(parentPosition, itemType, position)
        }
    }

    fun updateItemState(parentPosition: Int, itemViewTypeInt: Int, position: Int) {
        // If the pager is missing, or its index is neither 0 nor 1, no page is updated. This
        // differs from updateCurrentPage, which sends any non-zero index to the vendors page.
        if (view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.currentItem == 0) {
            val pagerFragment: PurposesNavFragment? =
                pagerAdapter?.getItem(0) as? PurposesNavFragment
            pagerFragment?.pushDetailList(parentPosition, itemViewTypeInt, position)
        } else if (view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.currentItem == 1) {
            val pagerFragment: VendorsNavFragment? =
                pagerAdapter?.getItem(1) as? VendorsNavFragment
            pagerFragment?.pushDetailList(parentPosition, itemViewTypeInt, position)
        }
        // Whichever page got the update, the indicator moves to the purposes tab.
        view?.findViewById<TextView>(R.id.pmPurposeTab)?.run {
            animateIndicator(this)
        }
    }

    fun selectTab(isPurpose: Boolean) {
        val tab: TextView = if (isPurpose) {
            requireView().findViewById(R.id.pmPurposeTab)
        } else {
            requireView().findViewById(R.id.pmVendorTab)
        }
        animateIndicator(tab)
    }

    fun setCurrentPage(selectedPage: Int) {
        // Smooth scrolling fires onPageScrolled along the way, which moves the indicator to the
        // target tab.
        view?.findViewById<ViewPager>(R.id.vpManagePreferences)
            ?.setCurrentItem(selectedPage, true)
    }

    fun getCurrentPage(): Int {
        // Falls back to 0, the purposes index, when the view or pager is missing.
        return view?.findViewById<ViewPager>(R.id.vpManagePreferences)?.currentItem ?: 0
    }

    private fun animateIndicator(tab: View) {
        // Animates the indicator's x property to the tab's x over 100 ms. The tab's x is read now,
        // so later layout changes are not followed.
        ObjectAnimator.ofFloat(view?.findViewById<View>(R.id.pmTabIndicator), "x", tab.x)
            .apply {
                duration = 100
            }
            .start()
    }

}
