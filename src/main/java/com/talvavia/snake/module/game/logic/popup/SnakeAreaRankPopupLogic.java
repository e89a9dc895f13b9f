/*
 * First-queue step that shows the area rank guide when the score info includes a snake area
 * response. The fragment's finish listener then runs the queue's finish callback, which ends the
 * chain. Missing data at any level passes control to the next first-queue logic.
 */
package com.talvavia.snake.module.game.logic.popup;

import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.module.game.ui.EndlessAreaRankGuideFragment;

public class SnakeAreaRankPopupLogic extends OffGameOverPopupLogic<OffGameOverQueue1Data> {
    public static final String PRIORITY = "snake_area";

    @Override
    public void onEnter(PopupLogicData<OffGameOverQueue1Data> logicData) {
        if (logicData.extra == null) {
            doNextLogic(pollQueue1Logic(), logicData);
            return;
        }
        OffGameScoreInfo gameScoreInfo = logicData.extra.gameScoreInfo;
        if (gameScoreInfo == null) {
            doNextLogic(pollQueue1Logic(), logicData);
            return;
        }
        OffGameScoreInfo.SnakeAreaResponse snakeAreaResponse = gameScoreInfo.snakeAreaResponse;
        if (snakeAreaResponse != null) {
            EndlessAreaRankGuideFragment guideFragment = EndlessAreaRankGuideFragment.show(m_context, snakeAreaResponse);
            // The listener is attached after show returns, so the chain resumes only when the
            // fragment reports that it has finished.
            guideFragment.setOnFinishCallListener(logicData.nextTask::run);
        } else {
            doNextLogic(pollQueue1Logic(), logicData);
        }
    }
}
