/*
 * Builds the privacy-information tab, which has a styled header and a list of expandable
 * categories made from the translated topics, with an optional audit-id entry at the end.
 * onViewCreated binds the header first and then builds the list, and both steps read every value
 * fresh from ConfigStore. The list adapter gets this fragment as its listener, so option taps come
 * back through onChildAction and go on to purposeVendorCallback.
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
import com.selmemex.mobilesdk.model.configuration.GlobalUIConfig
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.translations.TranslationLoader
import com.selmemex.mobilesdk.ui.adapter.PrivacyManagerAdapter
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setBackgroundColorSafely
import com.selmemex.mobilesdk.ui.setTextColorSafely
import com.selmemex.mobilesdk.util.HtmlFormatter
import com.selmemex.mobilesdk.util.IconMapper

internal class PrivacyInformationFragment : BaseFragment(), PrivacyManagerAdapter.AdapterListener {

    /**
     * Set by setupInfoList and stays null if the fragment had no context when the list was built.
     */
    private var categoryAdapter: PrivacyManagerAdapter? = null

    override fun getLayoutId(): Int = R.layout.lr_privacy_manager_fragment_privacy_information

    /**
     * Runs three separate passes over the title and description views: colors, then texts, then
     * fonts. Each pass is skipped when its ConfigStore source is null, so the layout's own values
     * stay in place. It relies on requireView, so it must run once the view exists.
     */
    private fun bindInfoHeader() {

        ConfigStore.uiConfig()?.let { uiConfig: UiConfig ->
            requireView().findViewById<ConstraintLayout>(R.id.pmPInfoParentLayout)?.setBackgroundColorSafely(uiConfig.backgroundColor)
            requireView().findViewById<TextView>(R.id.pmTitleTv)?.setTextColorSafely(uiConfig.tabTitleFontColor)
            requireView().findViewById<TextView>(R.id.pmTitleDescTv)?.setTextColorSafely(uiConfig.paragraphFontColor)
        }

        ConfigStore.localization()?.let { translationsMessage: LangLocalization ->
            requireView().findViewById<TextView>(R.id.pmTitleTv)?.text = translationsMessage.privacyInformationSubtitle
            // The description goes through HtmlFormatter so that markup in the translation is
            // rendered instead of shown as raw tags.
            requireView().findViewById<TextView>(R.id.pmTitleDescTv)?.text = HtmlFormatter.formatHtml(translationsMessage.privacyInformationDescription)
        }

        ConfigStore.configuration()?.uiConfig?.globalUiConfig?.let { globalUiConfig: GlobalUIConfig ->
            requireView().findViewById<TextView>(R.id.pmTitleTv)?.applyCustomFont(globalUiConfig.androidCustomFont?.androidBoldFontName.orEmpty())
            requireView().findViewById<TextView>(R.id.pmTitleDescTv)?.applyCustomFont(globalUiConfig.androidCustomFont?.androidRegularFontName.orEmpty())
        }

        val langCode = ConfigStore.configuration()?.defaultLocale.toString()
    }

    /**
     * With no topics the list holds the audit id alone. When the fragment has no context, no
     * adapter is built or attached.
     */
    private fun setupInfoList() {

        // The order of the adds sets the display order: the topics come first, in the order
        // findTopics returns them, and the audit entry comes last.
        val categoryList: MutableList<Category> = ArrayList()

        // orEmpty turns a null topic list into an empty one, so the audit entry can still be added
        // when there are no topics.
        TranslationLoader.findTopics(ConfigStore.languageCode(), ConfigStore.configuration()).orEmpty().let { topicsMessages ->
            context?.let { context ->

                topicsMessages.forEach { topic ->
                    categoryList.add(
                        Category(
                            title = topic.title.orEmpty(),
                            icon = IconMapper.iconResources()[topic.icon] ?: R.drawable.ic_11,
                            descriptions = arrayListOf(Description(topic.text, topic.tip)),
                            purposes = when (topic.displayPurposes ?: false) {
                                // Only topics whose displayPurposes is true get the full purposes
                                // list, and a null flag counts as false.
                                true -> ConfigStore.purposes()
                                else -> arrayListOf()
                            },
                            expand = topic.expanded ?: false
                        )
                    )
                }

                // The explanation may be null and the tip is an empty string. This list is used
                // only if auditIdTitle turns out to be non-null.
                val auditDescriptions = mutableListOf(Description(ConfigStore.localization()?.auditIdExplanation, ""))
                // The audit id entry is only shown when a title is configured
                ConfigStore.localization()?.auditIdTitle?.let { auditIdTitle ->
                    categoryList.add(
                        Category(
                            title = auditIdTitle,
                            icon = R.drawable.lr_privacy_manager_ic_privacy_policy,
                            descriptions = auditDescriptions,
                            isInfo = true
                        )
                    )
                }

                // region: define colors for custom UI
                categoryAdapter = context
                    .let {
                        // Both the subtitle color and the paragraph color are taken from
                        // paragraphFontColor.
                        val colorSubtitle: String? = ConfigStore.uiConfig()?.paragraphFontColor
                        val colorParagraph: String? = ConfigStore.uiConfig()?.paragraphFontColor

                        val regularFont: String =
                            ConfigStore.configuration()?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName.orEmpty()
                        val boldFont: String = ConfigStore.configuration()?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName.orEmpty()

                        // Passing this as the listener sends the adapter's option taps to
                        // onChildAction.
                        PrivacyManagerAdapter(
                            context, categoryList, colorSubtitle, colorParagraph,
                            this, regularFont, boldFont
                        )
                    }
                // If the layout has no rvManagePrivacy view, the adapter is still stored but is
                // not attached to anything.
                requireView().findViewById<RecyclerView>(R.id.rvManagePrivacy)?.adapter = categoryAdapter
                categoryAdapter?.refresh()
            }
        }
    }

    /**
     * Same crosswise mapping as the home tab: type becomes the group index, childPosition the
     * option index, and parentPosition the value.
     */
    override fun onChildAction(parentPosition: Int, childPosition: Int, type: Int) {
        // For example, onChildAction(parentPosition = 1, childPosition = 3, type = 0) calls
        // applyOption with groupIndex 0, optionIndex 3 and value 1.
        purposeVendorCallback.applyOption(
            groupIndex = type,
            optionIndex = childPosition,
            value = parentPosition
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header is bound before the list is built, and both steps run only after super has
        // handled the created view.
        bindInfoHeader()
        setupInfoList()
    }
}
