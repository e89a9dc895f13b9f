/*
 * Describes one tab of the user info multi-tab widget: its name, its selected and unselected icon
 * resources, and the look of an optional red dot badge. The Int tab id is widened to Long for
 * ExpandableTabModel. The companion constants list the tab ids that may be shown. The red dot's
 * icon, size and margins start from resource defaults. Other code cannot set them directly; it
 * changes them through setRedDotState or restores them with resetRedDotState.
 */
package com.talvavia.snake.module.user.widget

import com.talvavia.snake.lib.widget.multitab.ExpandableTabModel
import com.talvavia.snake.profile.R
import com.talvavia.snake.resource.ResHelper

open class UserInfoTabModel(tabId: Int, hasUnselectedIcon: Boolean, hasSelectedIcon: Boolean, val tabName: String,
                       val selectedIconId: Int, val unSelectedIconId: Int): ExpandableTabModel(tabId.toLong(), hasUnselectedIcon, hasSelectedIcon) {

    companion object {
        /* 所有可能展示的tab id */

        //个人中心
        const val TAB_USER = 0
        // 照片墙
        const val TAB_PICTURE = 1
        // 情侣个人中心
        const val TAB_LOVERS = 2
        // 游戏界面
        const val TAB_GAME = 3
        // 收藏中心
        const val TAB_COLLECT = 4
        // 导师详情界面
        const val TAB_MENTOR = 5
        // 礼物收藏中心
        const val TAB_COLLECT_GIFT = 6
        // 皮肤收藏中心
        const val TAB_COLLECT_SHOW = 7
        // 橱窗详情界面
        const val TAB_SHOW_WINDOW = 8
        /**
         * Marks no valid tab; it lies outside the 0 to 8 range of the other ids.
         */
        const val TAB_INVALID = -1
    }

    var redDotIconId = R.drawable.ic_red_dot
        private set
    var redDotWidth = ResHelper.getDimensionPixelSize(R.dimen.qb_px_16)
        private set
    var redDotHeight = ResHelper.getDimensionPixelSize(R.dimen.qb_px_14)
        private set
    var redDotTopMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_3)
        private set
    /**
     * There is no right margin by default, and resetRedDotState restores this zero.
     */
    var redDotRightMargin = 0
        private set
    /**
     * Visibility is kept apart from the style fields, so neither resetRedDotState nor
     * setRedDotState changes it.
     */
    var showRedDot: Boolean = false

    fun resetRedDotState() {
        redDotIconId = R.drawable.ic_red_dot
        redDotWidth = ResHelper.getDimensionPixelSize(R.dimen.qb_px_16)
        redDotHeight = ResHelper.getDimensionPixelSize(R.dimen.qb_px_14)
        redDotTopMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_3)
        redDotRightMargin = 0
    }

    /**
     * Replaces all five style values in one call, where the defaults came from the drawable and
     * dimension resources.
     */
    fun setRedDotState(redDotIconId: Int, redDotWidth: Int, redDotHeight: Int, redDotTopMargin: Int, redDotRightMargin: Int) {
        this.redDotIconId = redDotIconId
        this.redDotWidth = redDotWidth
        this.redDotHeight = redDotHeight
        this.redDotTopMargin = redDotTopMargin
        this.redDotRightMargin = redDotRightMargin
    }
}
