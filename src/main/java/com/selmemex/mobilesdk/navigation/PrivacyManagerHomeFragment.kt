/*
 * Builds the home tab of the privacy manager. The header description is put together from the
 * intro text, a resurfacing sentence chosen by the notice configuration, and an optional
 * disclosure intro. The list shows stacks that have categories, then the standalone categories,
 * then the topics marked for the notice. The disclosure hide flag controls both the disclosure
 * text in the header and whether stacks and standalone categories appear in the list.
 * onViewCreated binds the header and then builds the list, and the adapter sends option taps back
 * through onChildAction.
 */
package com.selmemex.mobilesdk.navigation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.translations.TranslationLoader
import com.selmemex.mobilesdk.ui.adapter.PrivacyManagerAdapter
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setBackgroundColorSafely
import com.selmemex.mobilesdk.ui.setTextColorSafely
import com.selmemex.mobilesdk.util.HtmlFormatter
import com.selmemex.mobilesdk.util.IconMapper

internal class PrivacyManagerHomeFragment : BaseFragment(), PrivacyManagerAdapter.AdapterListener {

    /**
     * Stays null when setupCategoryList runs without a context.
     */
    private var categoryAdapter: PrivacyManagerAdapter? = null

    override fun getLayoutId(): Int = R.layout.lr_privacy_manager_fragment_home

    /**
     * True only when the intro is not blank, the disclosure is not hidden (a null disclosure or
     * hide counts as not hidden), and hasDisplayablePurposes holds. For example, if the only
     * purpose has id 1 and there are no special features, this is false even with intro text.
     */
    private fun shouldShowDisclosure(notNullDisclosureIntro: String?): Boolean {
        return !notNullDisclosureIntro.isNullOrBlank() &&
                !(ConfigStore.configuration()?.disclosure?.hide ?: false) && hasDisplayablePurposes()
    }

    private fun bindHeader() {
        requireView().findViewById<ConstraintLayout>(R.id.privacyManagerParentLayout)?.setBackgroundColorSafely(
            ConfigStore.uiConfig()?.backgroundColor)
        requireView().findViewById<TextView>(R.id.pmTitleTv)?.setTextColorSafely(
            ConfigStore.uiConfig()?.tabTitleFontColor)
        requireView().findViewById<TextView>(R.id.pmTitleDescTv)?.setTextColorSafely(
            ConfigStore.uiConfig()?.paragraphFontColor)

        requireView().findViewById<TextView>(R.id.pmTitleTv)?.text = ConfigStore.localization()?.introTitle.orEmpty()
        // For example, introDescription "A" with resurfacingElaboration "toggle" gives "A "
        // followed by resurfacingElaborationMenu. An empty or unknown mode adds nothing.
        val desc = buildString {
            append(ConfigStore.localization()?.introDescription.orEmpty())
            append(
                when (ConfigStore.configuration()?.noticeConfig?.resurfacingElaboration.orEmpty()) {
                    "custom" -> " ${ConfigStore.localization()?.customResurfacingElaboration}"
                    "toggle" -> " ${ConfigStore.localization()?.resurfacingElaborationMenu}"
                    "noToggle" -> " ${ConfigStore.localization()?.resurfacingElaborationNoToggle}"
                    else -> ""
                }
            )
            ConfigStore.localization()?.disclosureIntro.orEmpty().let {
                if (shouldShowDisclosure(it)) {
                    // A break string from the resources separates the disclosure intro from the
                    // text before it. HtmlFormatter renders this break when the text is set below.
                    append(getString(R.string.html_break_point))
                    append(it)
                }
            }

        }

        requireView().findViewById<TextView>(R.id.pmTitleDescTv)?.text = HtmlFormatter.formatHtml(desc)

        val langCode = ConfigStore.configuration()?.defaultLocale.toString()
        // run makes globalUiConfig the receiver, and nothing is changed when any link in the chain
        // is null.
        ConfigStore.configuration()?.uiConfig?.globalUiConfig?.run {
            requireView().findViewById<TextView>(R.id.pmTitleTv)?.applyCustomFont(
                this.androidCustomFont?.androidBoldFontName.orEmpty()
            )
            requireView().findViewById<TextView>(R.id.pmTitleDescTv)?.applyCustomFont(
                this.androidCustomFont?.androidRegularFontName.orEmpty()
            )
        }
    }

    /**
     * True when there are special features, more than one purpose,
     * or a single purpose whose id is not 1.
     */
    private fun hasDisplayablePurposes(): Boolean =
        (ConfigStore.vendorList()?.specialFeaturesList?.isNotEmpty() ?: false) ||
            ((ConfigStore.vendorList()?.purposesList?.size ?: 0) > 1) ||
            (ConfigStore.vendorList()?.purposesList?.size == 1 && ConfigStore.vendorList()?.purposesList?.first()?.id != 1)

    /**
     * Fills the list in a fixed order: stacks, then standalone categories, then notice topics.
     * Without a context nothing is built or attached.
     */
    private fun setupCategoryList() {

        val categoryList: MutableList<Category> = ArrayList()

        context?.let { context ->
            ConfigStore.configuration()?.disclosure?.takeIf { !it.hide }?.also {
                ConfigStore.vendorList()?.stacksList?.forEach { stack ->
                    val purposes = ConfigStore.stackCategories(stack)
                    // Stacks that have no categories are left out of the list entirely.
                    if (purposes.isNotEmpty()) {
                        // Stack rows have no icon (0), start collapsed, offer read-more, and carry
                        // their purposes as subcategories.
                        categoryList.add(
                            Category(
                                title = stack.getTranslated(ConfigStore.languageCode()).name.orEmpty(),
                                icon = 0,
                                descriptions = mutableListOf(
                                    Description(
                                        stack.getTranslated(ConfigStore.languageCode()).description,
                                        ""
                                    )
                                ),
                                isInfo = false,
                                showReadMore = true,
                                expand = false,
                                subCategories = purposes
                            )
                        )
                    }
                }
                // Standalone categories are added after all the stacks.
                categoryList.addAll(ConfigStore.standaloneCategories())
            }

            // A null topic list adds nothing. Only topics whose showOnNotice is true are added,
            // and a null flag counts as false.
            TranslationLoader.findTopics(ConfigStore.languageCode(), ConfigStore.configuration())
                ?.forEach { topic ->
                    if (topic.showOnNotice ?: false) {
                        categoryList.add(
                            Category(
                                title = topic.title.orEmpty(),
                                icon = IconMapper.iconResources()[topic.icon]
                                    ?: R.drawable.ic_11,
                                descriptions = arrayListOf(Description(topic.text, topic.tip)),
                                purposes = when (topic.displayPurposes ?: false) {
                                    // Topics that display purposes get the full purposes list, and
                                    // any other topic gets an empty one.
                                    true -> ConfigStore.purposes()
                                    else -> arrayListOf()
                                },
                                expand = topic.expanded ?: false
                            )
                        )
                    }
                }

            // region: define colors for custom UI
            categoryAdapter = context
                .let {
                    // Both the subtitle color and the paragraph color are taken from
                    // paragraphFontColor.
                    val colorSubtitle: String? =
                        ConfigStore.uiConfig()?.paragraphFontColor
                    val colorParagraph: String? =
                        ConfigStore.uiConfig()?.paragraphFontColor
                    val regularFont: String =
                        ConfigStore.configuration()?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName.orEmpty()
                    val boldFont: String =
                        ConfigStore.configuration()?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName.orEmpty()
                    PrivacyManagerAdapter(
                        context,
                        categoryList,
                        colorSubtitle,
                        colorParagraph,
                        this,
                        regularFont,
                        boldFont
                    )
                }
            // If the layout has no pmHomeRv view, the adapter is built but not attached.
            requireView().findViewById<RecyclerView>(R.id.pmHomeRv)?.adapter = categoryAdapter
            categoryAdapter?.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHeader()
        // The list is built after the header, and both steps use requireView, which is available
        // from onViewCreated onward.
        setupCategoryList()
    }

    /**
     * The arguments are forwarded crosswise: type becomes the group index, childPosition the
     * option index, and parentPosition the value.
     */
    override fun onChildAction(parentPosition: Int, childPosition: Int, type: Int) {
        // For example, type = 2, childPosition = 0 and parentPosition = 1 call applyOption with
        // groupIndex 2, optionIndex 0 and value 1.
        purposeVendorCallback.applyOption(
            groupIndex = type,
            optionIndex = childPosition,
            value = parentPosition
        )
    }
}
