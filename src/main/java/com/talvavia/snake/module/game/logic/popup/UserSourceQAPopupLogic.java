/*
 * Second-queue step that starts the user source questionnaire when it may show, which ends the
 * queue through the finish callback; otherwise the next second-queue logic runs.
 */
package com.talvavia.snake.module.game.logic.popup;

import com.talvavia.snake.module.game.ui.gameover.OffGameOverPresenter;
import com.talvavia.snake.module.questionnaire.UserSourceQAFragment;

public class UserSourceQAPopupLogic extends OffGameOverPopupLogic<OffGameOverPresenter> {
    public static final String PRIORITY = "survey";

    @Override
    public void onEnter(PopupLogicData<OffGameOverPresenter> logicData) {
        if (UserSourceQAFragment.canShow()) {
            UserSourceQAFragment.checkToShow(m_context, logicData.nextTask);
        } else {
            doNextLogic(pollQueue2Logic(), logicData);
        }
    }
}
