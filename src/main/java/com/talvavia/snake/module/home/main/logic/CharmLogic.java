/*
 * Fetches the logged-in user's score info and, on the main thread, broadcasts the charm value to
 * the home screen and checks whether a charm level promotion should appear. The two static methods
 * only forward to CharmHelper.
 */
package com.talvavia.snake.module.home.main.logic;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.home.charm.HomeCharmTipsRefreshEvent;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.CharmHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;

import org.greenrobot.eventbus.EventBus;

public class CharmLogic
{
    public static void check2ShowCharmLevelPromotion(long charm){
        CharmHelper.check2ShowCharmLevelPromotion(charm);
    }
    public static CharmSocialConfig.CharmLevel getCharmLevel(long charm){
        return CharmHelper.getCharmLevel(charm);
    }

    public static void refreshCharm(){
        // The reply arrives through the callback. A null info or a failure leaves the home screen
        // unchanged, because onFail is empty.
        FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(UserScoreInfo info, JsonObject server_data) {
                if(info==null){
                    return;
                }
                // The event post and the promotion check are queued together on the main handler,
                // so subscribers and any promotion UI run on the main thread, with the event
                // posted before the check.
                MainHandlerUtil.post(() -> {
                    EventBus.getDefault().post(new HomeCharmTipsRefreshEvent(info.socialInfo.charm));
                    CharmLogic.check2ShowCharmLevelPromotion(info.socialInfo.charm);
                });
            }

            @Override
            public void onFail(String error_msg) {

            }
        });
    }
}
