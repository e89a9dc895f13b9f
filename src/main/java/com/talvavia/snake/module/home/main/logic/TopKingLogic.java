/*
 * Asks RankPrimeConfigManager for the top challenger info and, on success, posts
 * SelfInfoRefreshEvent so home listeners reload. The returned info is not read here, and failures
 * post nothing.
 */
package com.talvavia.snake.module.home.main.logic;

import com.talvavia.snake.model.entity.social.rank.RankMaxChallengerInfo;
import com.talvavia.snake.model.eventbus.home.SelfInfoRefreshEvent;
import com.talvavia.snake.model.manager.social.rank.RankPrimeConfigManager;
import com.talvavia.snake.net.http.handler.score_api.GetPrimeInfoHandler;

import org.greenrobot.eventbus.EventBus;

public class TopKingLogic
{
    public static void refreshTopKingInfo(){
        RankPrimeConfigManager.getInstance().getPrimeInfo(new GetPrimeInfoHandler.Callback() {
            @Override
            public void onSuccess(RankMaxChallengerInfo info) {
                EventBus.getDefault().post(new SelfInfoRefreshEvent());
            }

            @Override
            public void onFail(String error_msg) {

            }
        });
    }
}
