/*
 * First-queue step that opens the roulette web page when the roulette config is valid and the ad
 * helper allows the dialog for this game's turntable data. Opening it counts one more roulette
 * display, and the queue ends when the page calls back. In every other case control passes to the
 * next first-queue logic.
 */
package com.talvavia.snake.module.game.logic.popup;

import android.app.Activity;

import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.game.ui.gameover.act.LotteryActiveIcon;
import com.talvavia.snake.module.reward.LotteryWebView;

public class LotteryPopupLogic extends OffGameOverPopupLogic<OffGameOverQueue1Data> {
    public static final String PRIORITY = "lottery";

    @Override
    public void onEnter(PopupLogicData<OffGameOverQueue1Data> logicData) {
        OffGameScoreInfo gameScoreInfo = logicData.extra.gameScoreInfo;
        Runnable next = logicData.nextTask;
        Activity activity = ContextUtil.scanActivity(m_context);
        if (gameScoreInfo == null || activity == null) {
            doNextLogic(pollQueue1Logic(), logicData);
            return;
        }
        if (LotteryActiveIcon.lotteryConfigIsValid() &&
                OffGameUserAdHelper.getInstance().canShowRouletteDialog(activity, gameScoreInfo.getTurntable())) {
            // The callback ignores its argument and runs nextTask, the queue's finish callback;
            // the display count goes up as soon as the page opens, not when it closes.
            LotteryWebView.showDirect(activity, ConfigManager.getInstance().getmConfig().activityConfig.rouletteConfig.getConfig().lottery_link, s -> next.run());
            OffGameUserAdHelper.getInstance().addRouletteShowTimes();
        } else {
            doNextLogic(pollQueue1Logic(), logicData);
        }
    }
}
