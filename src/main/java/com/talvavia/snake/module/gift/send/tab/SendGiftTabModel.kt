/*
 * Base model for the gift panel tabs, which passes tabId to ExpandableTabModel as a Long. Three of
 * the companion ids are returned as bindTabId by the display ViewModels.
 */
package com.talvavia.snake.module.gift.send.tab

import com.talvavia.snake.lib.widget.multitab.ExpandableTabModel

/**
 * 礼物赠送面板UI层tab Model
 */
open class SendGiftTabModel(
    tabId: Int,
    selectable: Boolean,
    expanded: Boolean,
    val tabName: String
) : ExpandableTabModel(tabId.toLong(), selectable, expanded) {

    companion object {
        const val TAB_ALL = 0 //全部
        const val TAB_WISH = 1 //祝福
        const val TAB_ACTIVITY = 2 //活动
        const val TAB_BACKPACK = 3 //背包
    }
}
