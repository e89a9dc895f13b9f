/*
 * First-queue step for newcomer rewards. If the score info carries endless-reward data, only the
 * endless reward screen is considered. The new-player reward view is checked only when that data
 * is absent. Either view, once shown, gets the finish callback and ends the queue; otherwise the
 * next first-queue logic runs.
 */
package com.talvavia.snake.module.game.logic.popup;

import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.module.reward.endlessreward.EndlessRewardManager;
import com.talvavia.snake.module.reward.endlessreward.ui.EndlessRewardFragment;
import com.talvavia.snake.module.reward.newplayerreward.NewPlayerRewardUtil;
import com.talvavia.snake.module.reward.newplayerreward.NewPlayerRewardView;

public class NewPlayerPopupLogic extends OffGameOverPopupLogic<OffGameOverQueue1Data> {
    public static final String PRIORITY = "newMeetup";

    @Override
    public void onEnter(PopupLogicData<OffGameOverQueue1Data> logicData) {
        OffGameScoreInfo gameScoreInfo = logicData.extra.gameScoreInfo;
        if (gameScoreInfo == null) {
            doNextLogic(pollQueue1Logic(), logicData);
            return;
        }
        EndlessRewardInfo endlessRewardInfo = gameScoreInfo.endlessRewardInfo;
        // 优先显示新手活动
        if (endlessRewardInfo != null) {
            if (EndlessRewardManager.getInstance().checkIsNeedAutoShow(endlessRewardInfo)) {
                EndlessRewardFragment.show(m_context, gameScoreInfo, logicData.nextTask);
                return;
            }
        } else if (NewPlayerRewardUtil.checkIsNeedAutoShow(gameScoreInfo.newMeetupInfoList)) {
            NewPlayerRewardView.showNewPlayerRewardView(m_context, gameScoreInfo.newMeetupInfoList, logicData.nextTask);
            return;
        }

        doNextLogic(pollQueue1Logic(), logicData);
    }
}
