/*
 * Drives the week/season toggle for the clan ranking. It registers the two checkbox views and maps
 * them to TabWeek (0) and TabSeason (1).
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.viewController;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.TabHostBaseImpl;

public class TabHostForClanRankController extends TabHostBaseImpl {
    public static final int TabWeek = 0;
    public static final int TabSeason = 1;

    public TabHostForClanRankController(View rootView) {
        super(rootView);

        addTab(R.id.rank_week_cb);
        addTab(R.id.rank_season_cb);

        refreshUI();
    }

    @Override
    protected int convertViewToIndex(View view) {
        switch (view.getId()) {
            case R.id.rank_week_cb:
                return TabWeek;
            case R.id.rank_season_cb:
                return TabSeason;
        }
        // An unknown view id falls back to the week tab instead of failing.
        return TabWeek;
    }
}
