/*
 * Maps the four tab views of the normal team panel to indices 0 to 3 and to banner id strings, and
 * decides which tabs are shown. The tabs are added in the same order as the index constants.
 * refreshTab hides the nearby tab for mode 18 or under the minor-feature limit, then picks the
 * last tab's background to match. setClanTabVisible hides the clan tab and moves the selection off
 * it before refreshing.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.viewController;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.TabHostWithDivider;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;

/**
 * 普通组队的 tab
 * 关注玩家 同战队 附近关注同战队 同玩家
 */
public class TabHostForNormalController extends TabHostWithDivider {
    public static final int TabNormal = 0;// 普通组队
    public static final int TabClan = 1;// 个人、战队
    public static final int TabNearby = 2;// 附近玩家
    public static final int TabPlayedTogether = 3;//同玩游戏的玩家

    private TextView friendTab;
    private TextView normalClanTab;
    private TextView nearbyTab;
    private TextView toGetherTab;


    public TabHostForNormalController(View rootView) {
        super(rootView);

        friendTab = (TextView) findViewById(R.id.match_normal_invite_tab);
        normalClanTab = (TextView) findViewById(R.id.match_normal_clan_invite_tab);
        nearbyTab = (TextView) findViewById(R.id.match_normal_nearby_invite_tab);
        toGetherTab = (TextView) findViewById(R.id.match_normal_played_together_invite_tab);

        addTab(R.id.match_normal_invite_tab);
        addTab(R.id.match_normal_clan_invite_tab);
        addTab(R.id.match_normal_nearby_invite_tab);
        addTab(R.id.match_normal_played_together_invite_tab);

        // Runs once all four tabs have been added.
        refreshUI();
    }

    /**
     * The first tab breaks out of the switch into the TabNormal return, and any id not listed also
     * ends there.
     */
    @Override
    protected int convertViewToIndex(View view) {
        switch (view.getId()) {
            case R.id.match_normal_invite_tab:
                break;
            case R.id.match_normal_clan_invite_tab:
                return TabClan;
            case R.id.match_normal_nearby_invite_tab:
                return TabNearby;
            case R.id.match_normal_played_together_invite_tab:
                return TabPlayedTogether;
        }
        return TabNormal;
    }

    /**
     * Follows the same mapping as convertViewToIndex; the friend tab and any unlisted id get the
     * inviteFriend string.
     */
    public String getBannerId(View view) {
        switch (view.getId()) {
            case R.id.match_normal_invite_tab:
                break;
            case R.id.match_normal_clan_invite_tab:
                return "GroupBattle_inviteTeam";
            case R.id.match_normal_nearby_invite_tab:
                return "GroupBattle_inviteNear";
            case R.id.match_normal_played_together_invite_tab:
                return "GroupBattle_inviteLater";
        }
        return "GroupBattle_inviteFriend";
    }

    public void refreshTab(int gameMode) {
        // 模式18或未成年人功能受限时不展示附近tab
        boolean gameMatchMode = (gameMode == 18);
        nearbyTab.setVisibility(gameMatchMode || VerifyManager.isMinorFeaturesLimit() ? View.GONE : View.VISIBLE);
        // With nearby hidden, the played-together tab is the rightmost visible tab and takes the
        // right-edge background. With nearby shown, it gets the center drawable, or a different
        // drawable when the mode is 16.
        if (nearbyTab.getVisibility() != View.VISIBLE) {
            toGetherTab.setBackgroundResource(R.drawable.sel_tab_blue_right);
        } else {
            if (gameMode == 16) {
                toGetherTab.setBackgroundResource(R.drawable.sel_tab_blue_purple);
            } else {
                toGetherTab.setBackgroundResource(R.drawable.sel_tab_blue_center);
            }
        }
    }

    // 个人身份 没有 战队的时候不显示
    public void setClanTabVisible(boolean visible) {
        normalClanTab.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The selection moves to the normal tab before the refresh, so a hidden clan tab never
        // stays selected.
        if (!visible && getSelected() == TabClan) {
            setSelected(TabNormal);
        }
        refreshUI();
    }

}
