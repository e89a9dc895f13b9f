/*
 * Declares the ranking screen's first-level tab positions 0 to 5, the same values
 * RankDataModel.convertITabToData maps to grid indices.
 */
package com.talvavia.snake.module.rank.rankAll.viewController;

import android.view.View;

import com.talvavia.snake.lib.widget.tabhost.TabHostWithDivider;

public abstract class ILevelTabHostImpl extends TabHostWithDivider {
    public static final int TabTeam = 0; // 组队
    public static final int TabFriend = 1; //好友
    public static final int TabShow = 2; // 排位
    public static final int TabEndless = 3; // 无尽
    public static final int TabLimit = 4; // 单排
    public static final int TabClan = 5;  //公会

    public ILevelTabHostImpl(View root) {
        super(root);
    }
}
