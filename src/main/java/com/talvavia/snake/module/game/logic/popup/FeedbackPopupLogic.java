/*
 * Second-queue step that shows the feedback popup when the feedback manager allows it for this
 * game's length, and otherwise passes control to the next queued logic.
 */
package com.talvavia.snake.module.game.logic.popup;

import com.talvavia.snake.model.manager.feedback.FeedbackManager;
import com.talvavia.snake.module.feedback.FeedbackFragment;
import com.talvavia.snake.module.game.ui.gameover.OffGameOverPresenter;

public class FeedbackPopupLogic extends OffGameOverPopupLogic<OffGameOverPresenter> {
    public static final String PRIORITY = "feedback";

    @Override
    public void onEnter(PopupLogicData<OffGameOverPresenter> logicData) {
        OffGameOverPresenter extra = logicData.extra;
        // Without end data there is no length to check, so this step is skipped.
        if (extra.getEndParam() == null) {
            doNextLogic(pollQueue2Logic(), logicData);
            return;
        }
        int gameLength = extra.getEndParam().length;
        // 检测
        if (FeedbackManager.getInstance().canShow(gameLength)) {
            // The popup gets nextTask, which is the queue's finish callback, so once it shows, no
            // further second-queue logic is polled.
            FeedbackFragment.checkToShow(m_context, gameLength, logicData.nextTask);
        } else {
            doNextLogic(pollQueue2Logic(), logicData);
        }
    }
}
