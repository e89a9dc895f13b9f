/*
 * Makes each child of a NewplayerRewardMultiTab a tab, in child order, and refreshes every tab's
 * style and day reward status from a NewMeetupInfo. The status is 0 when there is no info and 3
 * for tab indexes at or past info.days; otherwise NewPlayerRewardUtil.getAllDayRewardState
 * supplies it. refreshUI also scrolls the container to the current tab.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.lib.widget.tabhost.TabHostBaseImpl;
import com.talvavia.snake.model.entity.game.NewMeetupInfo;

public class NewPlayerRewardTabView extends TabHostBaseImpl {

    private NewMeetupInfo newMeetupInfo;

    public NewPlayerRewardTabView(NewplayerRewardMultiTab multiTabLayout, NewMeetupInfo newMeetupInfo) {
        super(multiTabLayout);
        this.newMeetupInfo = newMeetupInfo;
        // Tabs are added in child order, so a tab's index matches its child position, which
        // convertViewToIndex relies on.
        for (int i = 0; i < multiTabLayout.getChildCount(); i++) {
            addTab(multiTabLayout.getChildAt(i));
        }
    }

    @Override
    protected void refreshTabView(View tabView, boolean selected) {
        if (tabView instanceof NewplayerRewardSingleTab) {
            NewplayerRewardSingleTab singleTabLayout = (NewplayerRewardSingleTab) tabView;
            singleTabLayout.setTextSizeAndColor(selected);
            int index = convertViewToIndex(tabView);
            NewMeetupInfo info = this.newMeetupInfo;
            if (info == null) {
                singleTabLayout.setDayRewardStatus(selected, 0);
                return;
            }
            // With days equal to 3, tabs 3 and later get status 3 without consulting the per-day
            // state.
            if (info.days <= index) {
                singleTabLayout.setDayRewardStatus(selected, 3);
                return;
            }
            int status = NewPlayerRewardUtil.getAllDayRewardState(index, info);
            singleTabLayout.setDayRewardStatus(selected, status);
        }
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Scrolls only when the root is the multi-tab container, keeping the selected tab in view.
        if (getRootView() instanceof NewplayerRewardMultiTab) {
            NewplayerRewardMultiTab multiTabLayout = (NewplayerRewardMultiTab) getRootView();
            multiTabLayout.scrollToDisplayChild(currentIndex);
        }
    }

    @Override
    protected int convertViewToIndex(View view) {
        // Assumes rootView is a ViewGroup; a view that is not its child gives -1.
        return ((ViewGroup) rootView).indexOfChild(view);
    }
}
