/*
 * Renders privacy categories as an expandable list. Each Category is a group row showing its name
 * with tinted icons, and each Description in its items is a child row. A child row can show an
 * audit-ID block, a tip, the HTML description, and a nested list of either the category's consent
 * notices or its stack details. Clicks inside notice rows pass from ConsentNoticeAdapter to
 * ItemViewHolder and then unchanged to AdapterListener.onChildAction. Colours, fonts and texts are
 * read from ConfigStore at bind time, so a rebind picks up its current values.
 */
package com.selmemex.mobilesdk.ui.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.SdkState.ConfigStore
import com.selmemex.mobilesdk.LRPrivacyManager
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.ui.applyCustomFont
import com.selmemex.mobilesdk.ui.setStartAndEndIcon
import com.selmemex.mobilesdk.ui.setTextColorSafely
import com.selmemex.mobilesdk.ui.underlineText
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.ConsentNotice
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.ui.dialog.ResetIdDialog
import com.selmemex.mobilesdk.util.HtmlFormatter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

/**
 * accentColor and paragraphColor are colour strings passed to setTextColorSafely, and the font
 * names go to applyCustomFont on every bind. categories goes to CategoryExpandableAdapter, which
 * places groups and children and calls the bind methods below.
 */
internal class PrivacyManagerAdapter(
    val context: Context,
    categories: List<Category>,
    private val accentColor: String?,
    private val paragraphColor: String?,
    private val listener: AdapterListener,
    private val regularFontName: String,
    private val boldFontName: String,
) : CategoryExpandableAdapter<PrivacyManagerAdapter.CategoryViewHolder, PrivacyManagerAdapter.ItemViewHolder>(categories) {

    /**
     * Both fields are reassigned by each child bind that shows notices or stacks, so each points
     * only at the adapter of the most recently bound row. Reading either before such a bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var noticeAdapter: ConsentNoticeAdapter
    lateinit var stacksAdapter: StackDetailsAdapter

    /**
     * Only calls syncExpandedGroups of the base adapter.
     */
    fun refresh() {
        syncExpandedGroups()
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): CategoryViewHolder {
        // attachToRoot is false because RecyclerView adds the returned row to the parent itself.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.lr_privacy_manager_item_group_parent, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.lr_privacy_manager_item_group_child, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Every group must be a Category; any other ExpandableGroup fails the cast with
     * ClassCastException.
     */
    override fun onBindGroupViewHolder(holder: CategoryViewHolder?, flatPosition: Int, group: ExpandableGroup<*>?) {
        holder?.bindCategory(group as Category)
    }

    override fun onBindChildViewHolder(holder: ItemViewHolder?, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int) {
        val category = group as Category
        val desc = category.items[childIndex] as Description
        // Each child item must be a Description. A null tip becomes an empty string, so
        // bindChild's blank check hides the tip view. The lists and the audit flag come from the
        // category, so all children of one category get the same ones.
        holder?.bindChild(desc.text, category.noticeList, category.stackDetailsList, category.isAudit, desc.tip ?: "")
    }

    /**
     * Shows nothing when no localization is loaded, since all dialog texts come from it. On
     * confirm, it resets the audit ID through LRPrivacyManager and writes the new ID into the
     * given view, so the block updates without a rebind.
     */
    private fun showResetAuditDialog(textView: TextView) {
        ConfigStore.localization?.let {
            ResetIdDialog(
                context,
                it.resetAuditIdDialogTitle,
                it.resetAuditIdDialogBody,
                it.reset,
                it.cancel,
                object : ResetIdDialog.ConfirmListener {
                    override fun onConfirm() {
                        LRPrivacyManager.resetAuditId()
                        textView.text = LRPrivacyManager.getAuditId()
                    }
                }
            ).apply {
                // The window is sized after construction and before show(), filling the screen
                // with centred content.
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window?.setGravity(Gravity.CENTER)
            }.show()
        }
    }

    inner class CategoryViewHolder(itemView: View) : GroupViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.tvGroupName)

        fun bindCategory(category: Category) {
            nameView.setTextColorSafely(accentColor)
            nameView.applyCustomFont(boldFontName)
            nameView.text = category.name

            // icon
            // stacks get no category icon
            val iconResource = if (category.isStack) 0 else category.iconResource
            nameView.setStartAndEndIcon(
                startIcon = iconResource,
                endIcon = R.drawable.lr_privacy_manager_ic_arrow_down
            )

            // tint icons
            if (nameView.compoundDrawables.isNotEmpty()) {
                val startDrawable = nameView.compoundDrawables[0]
                val endDrawable = nameView.compoundDrawables[2]
                startDrawable?.let {
                    // The icon follows paragraphFontColor and the arrow follows accentFontColor,
                    // each only when configured. Color.parseColor throws IllegalArgumentException
                    // for a string it cannot parse.
                    if (!ConfigStore.uiConfig?.paragraphFontColor.isNullOrBlank()) {
                        val wrappedDrawable = DrawableCompat.wrap(it)
                        DrawableCompat.setTint(wrappedDrawable, Color.parseColor(ConfigStore.uiConfig?.paragraphFontColor))
                    }
                }
                endDrawable?.let {
                    if (!ConfigStore.uiConfig?.accentFontColor.isNullOrBlank()) {
                        val wrappedDrawable = DrawableCompat.wrap(it)
                        DrawableCompat.setTint(wrappedDrawable, Color.parseColor(ConfigStore.uiConfig?.accentFontColor))
                    }
                }
            }
        }
    }

    /**
     * The holder itself is the listener given to each ConsentNoticeAdapter it creates, which is
     * how notice clicks reach AdapterListener.
     */
    inner class ItemViewHolder(itemView: View) : ChildViewHolder(itemView), ConsentNoticeAdapter.OnNoticeClickListener {

        private val descriptionView: TextView = itemView.findViewById(R.id.pmGroupDescTv)
        private val noticeRecycler: RecyclerView = itemView.findViewById(R.id.pmGroupRv)
        private val auditLayout: ConstraintLayout = itemView.findViewById(R.id.pmGroupAuditLayout)

        private val auditTitleView: TextView = itemView.findViewById(R.id.pmAuditTitleTv)
        private val auditResetView: TextView = itemView.findViewById(R.id.pmAuditResetTv)
        private val auditCopyView: TextView = itemView.findViewById(R.id.pmAuditCopyTv)
        private val auditCodeView: TextView = itemView.findViewById(R.id.pmAuditCodeTv)

        private val tipView: TextView = itemView.findViewById(R.id.pmTipTv)

        override fun onNoticeClicked(groupIndex: Int, childIndex: Int, action: Int) {
            listener.onChildAction(groupIndex, childIndex, action)
        }

        /**
         * Holders are recycled, so each section below sets visibility in both branches. For
         * example, an audit block shown for one row is hidden again when a non-audit row reuses
         * the holder.
         */
        fun bindChild(
            text: String?,
            noticeList: List<ConsentNotice>,
            stackDetailsList: List<Category>,
            isAudit: Boolean,
            tip: String
        ) {
            // audit
            if (isAudit) {
                auditTitleView.applyCustomFont(boldFontName)
                auditResetView.applyCustomFont(regularFontName)
                auditCopyView.applyCustomFont(regularFontName)
                auditCodeView.applyCustomFont(regularFontName)

                auditCodeView.setTextColorSafely(paragraphColor)
                auditTitleView.setTextColorSafely(paragraphColor)
                auditCopyView.setTextColorSafely(ConfigStore.uiConfig?.accentFontColor)
                auditResetView.setTextColorSafely(ConfigStore.uiConfig?.accentFontColor)

                // set audit id
                auditCodeView.text = LRPrivacyManager.getAuditId()

                // set localizations
                ConfigStore.localization?.let {
                    auditResetView.underlineText(it.resetMyAuditId)
                    auditCopyView.underlineText(it.copyToClipboard)
                    auditTitleView.text = it.myAuditId
                }

                auditLayout.visibility = VISIBLE

                // on copy clicked
                auditCopyView.setOnClickListener {
                    // getSystemService may return null, hence the nullable cast and safe call.
                    // Without a clipboard, only the toast appears.
                    val clipboard: ClipboardManager? = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val clip = ClipData.newPlainText("text", auditCodeView.text)
                    clipboard?.setPrimaryClip(clip)
                    Toast.makeText(context, ConfigStore.localization?.copyToClipboard, Toast.LENGTH_SHORT).show()
                }
                // The code view is passed so the dialog's confirm step can replace the shown ID in
                // place.
                auditResetView.setOnClickListener {
                    showResetAuditDialog(auditCodeView)
                }
            } else {
                auditLayout.visibility = GONE
            }
            // tip
            tipView.applyCustomFont(regularFontName)
            if (tip.isNotBlank()) {
                tipView.visibility = VISIBLE
                tipView.setTextColorSafely(ConfigStore.uiConfig?.tabTitleFontColor)
                // Puts the localized label above the tip: a label "Tip" and a tip "Clear cookies"
                // give those two strings on separate lines.
                tipView.text = java.lang.String.format("%s\n%s", ConfigStore.localization?.tip, tip)
            } else {
                tipView.visibility = GONE
            }

            // description
            descriptionView.setTextColorSafely(paragraphColor)
            descriptionView.applyCustomFont(regularFontName)
            // Links in the description take the accent colour only when one is configured;
            // otherwise the TextView default stays.
            if (!ConfigStore.uiConfig?.accentFontColor.isNullOrBlank())
                descriptionView.setLinkTextColor(Color.parseColor(ConfigStore.uiConfig?.accentFontColor))
            descriptionView.text = HtmlFormatter.formatHtml(text)

            // notices recycler
            when {
                // Notices win over stack details: if a category has both, only notices show,
                // because both share one RecyclerView. A new adapter is built on every bind, and
                // notices are set after it is attached.
                noticeList.isNotEmpty() -> {
                    noticeRecycler.layoutManager = LinearLayoutManager(context)
                    noticeAdapter = ConsentNoticeAdapter(accentColor, this, boldFontName)
                    noticeRecycler.adapter = noticeAdapter
                    noticeRecycler.visibility = VISIBLE
                    noticeAdapter.setNotices(noticeList)
                }
                stackDetailsList.isNotEmpty() -> {
                    // Both colour arguments receive paragraphFontColor. Fonts come from the
                    // configuration's global Android custom font, with empty names when absent.
                    stacksAdapter = StackDetailsAdapter(
                        context,
                        stackDetailsList,
                        ConfigStore.uiConfig?.paragraphFontColor,
                        ConfigStore.uiConfig?.paragraphFontColor,
                        ConfigStore.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: "",
                        ConfigStore.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName ?: ""
                    )
                    noticeRecycler.layoutManager = LinearLayoutManager(context)
                    noticeRecycler.adapter = stacksAdapter
                    noticeRecycler.visibility = VISIBLE
                }
                else -> {
                    noticeRecycler.visibility = GONE
                }
            }
        }
    }

    /**
     * Receives group index, child index and action exactly as ConsentNoticeAdapter reports them,
     * with no translation here.
     */
    interface AdapterListener {
        fun onChildAction(groupIndex: Int, childIndex: Int, action: Int)
    }
}
