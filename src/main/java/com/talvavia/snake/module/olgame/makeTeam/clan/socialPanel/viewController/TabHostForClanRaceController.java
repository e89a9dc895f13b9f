/*
 * Drives a two-tab strip for the clan race screen. It maps the invite and clan rank tab views to
 * indices 0 and 1, and rebuilds the invite tab's label whenever that tab is redrawn.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.viewController;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.TabHostBaseImpl;
import com.talvavia.snake.module.olgame.makeTeam.MatchDataHelper;
import com.talvavia.snake.resource.ResHelper;

public class TabHostForClanRaceController extends TabHostBaseImpl {
    public static final int TabInvite = 0;
    public static final int TabClanRank = 1;

    public TabHostForClanRaceController(View rootView) {
        super(rootView);

        addTab(R.id.match_clan_clan_invite_tab);
        addTab(R.id.match_clan_rank_tab);

        // This runs only after both addTab calls, so the initial refresh already sees both tabs.
        refreshUI();
    }

    @Override
    protected void refreshTabView(View view, boolean isTabSelect) {
        super.refreshTabView(view, isTabSelect);
        // Only the invite tab gets dynamic text, which MatchDataHelper builds from the localized
        // invite string. The rank tab is left to the base behaviour.
        if (view.getId() == R.id.match_clan_clan_invite_tab) {
            ((TextView) view).setText(MatchDataHelper.getClanMembersState(ResHelper.getString(R.string.sk_invite)));
        }
    }

    @Override
    protected int convertViewToIndex(View view) {
        switch (view.getId()) {
            case R.id.match_clan_clan_invite_tab:
                return TabInvite;
            case R.id.match_clan_rank_tab:
                return TabClanRank;
        }
        // Any view id not matched above falls back to the invite tab.
        return TabInvite;
    }
}
