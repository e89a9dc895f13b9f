/*
 * First-queue step that decides whether to show an interstitial ad after a game. It moves to the
 * next queued logic when there is no activity, score or end data. It also moves on when the team
 * guide, the source questionnaire or the feedback popup could show, since those stay exclusive
 * with the ad. The ad is shown only when it is ready, which ends the queue through the finish
 * callback.
 */
package com.talvavia.snake.module.game.logic.popup;

import android.app.Activity;

import com.talvavia.ad.WeInterstitialManager;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.manager.feedback.FeedbackManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.questionnaire.UserSourceQAFragment;

public class InterstitialPopupLogic extends OffGameOverPopupLogic<OffGameOverQueue1Data> {
    public static final String PRIORITY = "interstitial";

    @Override
    public void onEnter(PopupLogicData<OffGameOverQueue1Data> logicData) {
        Activity activity = ContextUtil.scanActivity(m_context);
        OffGameScoreInfo gameScoreInfo = logicData.extra.gameScoreInfo;
        GameEndData endParam = logicData.extra.endParam;
        if (activity == null || gameScoreInfo == null || endParam == null) {
            doNextLogic(pollQueue1Logic(), logicData);
            return;
        }
        // 检测
        boolean canShowTeamGuide = TeamGuidePopupLogic.justJudgeCanShowTeamGuide(gameScoreInfo);
        // 强制指引与插屏互斥 只用检测是否需要展示强制指引
        // 问卷与插屏也是互斥
        // 反馈弹窗与插屏也是互斥
        if (canShowTeamGuide || UserSourceQAFragment.canShow() || FeedbackManager.getInstance().canShow(endParam.length)) {
            doNextLogic(pollQueue1Logic(), logicData);
            return;
        }
        // When interstitials are allowed but none is ready, a load starts only if sIsTobidAd is
        // false, and this game still moves on without an ad.
        if (ADHelper.canShowInterstitial()) {
            if(WeInterstitialManager.getInstance().checkAdReady(activity)){
                OffGameOverUiHelper.checkShowInterstitial(m_context, logicData.nextTask);
                return;
            }else if(!ADHelper.sIsTobidAd){
                WeInterstitialManager.getInstance().loadAd(activity);
            }
        }

        // Reached when interstitials are not allowed or no ad was ready.
        doNextLogic(pollQueue1Logic(), logicData);
    }
}
