package com.selmemex.mobilesdk.model

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * An expandable entry of the consent screens: a topic, a stack (with its purposes as
 * subCategories) or the audit id (isInfo). Its items are the descriptions shown when expanded.
 */
class Category(
    title: String,
    icon: Int,
    descriptions: MutableList<Description>,
    purposes: MutableList<ConsentNotice> = arrayListOf(),
    expand: Boolean = false,
    isInfo: Boolean = false,
    @Suppress("UNUSED_PARAMETER") showReadMore: Boolean = false,
    subCategories: List<Category> = listOf()
) : ExpandableGroup<Description>(title, descriptions) {
    val name: String get() = title
    val iconResource = icon
    val childItems: List<Description> get() = items
    val noticeList: List<ConsentNotice> = purposes
    val stackDetailsList = subCategories
    val isStack get() = stackDetailsList.isNotEmpty()
    val isAudit = isInfo
    val isExpanded = expand
}
