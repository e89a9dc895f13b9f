/*
 * First-queue step that shows the egg-hatching dialog when the hatch manager asks for it, handing
 * over the finish callback so the chain ends there; otherwise it polls the next first-queue logic.
 */
package com.talvavia.snake.module.game.logic.popup;

import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.module.hatchegg.HatchEggFragment;

public class HatchEggPopupLogic extends OffGameOverPopupLogic<OffGameOverQueue1Data> {
    public static final String PRIORITY = "hatchEgg";

    @Override
    public void onEnter(PopupLogicData<OffGameOverQueue1Data> logicData) {
        if (logicData.extra.gameScoreInfo == null) {
            doNextLogic(pollQueue1Logic(), logicData);
            return;
        }
        if (HatchEggManager.checkToShowHatchEggDialogDirect()) {
            HatchEggFragment.show(m_context, true, false, logicData.nextTask);
        } else {
            doNextLogic(pollQueue1Logic(), logicData);
        }
    }
}
