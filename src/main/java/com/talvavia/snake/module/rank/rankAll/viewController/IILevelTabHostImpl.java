/*
 * Declares the second-level tab positions shared by the ranking screen's tab hosts built on
 * TabHostBaseImpl.
 */
package com.talvavia.snake.module.rank.rankAll.viewController;

import android.view.View;

import com.talvavia.snake.lib.widget.tabhost.TabHostBaseImpl;

/**
 * 排行榜二级tabhost 基类
 */

public abstract class IILevelTabHostImpl extends TabHostBaseImpl{
    /** 好友排行榜 */
    public static final int TabFriendTeam = 0; // 组队
    public static final int TabFriendShow = 1; // 排位
    public static final int TabFriendEndless = 2; // 无尽
    public static final int TabFriendLimit = 3; // 单排

    /**
     * Tab sets reuse positions: TabTotal and TabWorld are both 1, TabHistory and TabWeek are both
     * 2, and TabDistrict equals TabFriendTeam, 0. A value only has meaning together with its tab
     * set.
     */
    public static final int TabSeason = 0; // 赛季
    public static final int TabTotal = 1; // 总赛季
    public static final int TabHistory = 2; // 历史

    public static final int TabWeek = 2; // 周

    public static final int TabWorld = 1; // 世界
    public static final int TabDistrict = TabFriendTeam; // 地区

    public static final int TabTotalValue = 1; // 总赛季
    public static final int TabHistoreValue = 2; //历史

    public IILevelTabHostImpl(View root) {
        super(root);
    }


}
