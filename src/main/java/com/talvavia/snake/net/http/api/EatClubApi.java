/*
 * Sends three club requests, each built as a string map and posted through SkHttpClient. The club
 * info request carries the current login type. The box reward request carries a skin and tab id,
 * and the task reward request carries a tab and task id. Both reward calls use
 * EatClubReceiveHandler, so both replies are parsed the same way into a List of RewardInfo.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.eatclub.EatClubDataHandler;
import com.talvavia.snake.net.http.handler.eatclub.EatClubReceiveHandler;

import java.util.HashMap;
import java.util.List;

public class EatClubApi {

    /**
     * 获取吃鸡拿鼠俱乐部信息
     *
     * @param callback callback
     */
    public static void getEatClub(final BaseHandler.Callback<EatClub> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The login type is read from LoginHelper at the moment of the call and sent as a decimal
        // string.
        params.put("login_type", String.valueOf(LoginHelper.getLoginType()));
        EatClubDataHandler dataHandler = new EatClubDataHandler(callback);
        SkHttpClient.post(UrlConfig.EAT_CLUB_GET_LIST, params, dataHandler);
    }

    /**
     * 领取宝箱奖励
     *
     * @param skinId   皮肤id
     * @param tabId    分页id
     * @param callback callback
     */
    public static void receiveRewardBox(int skinId, int tabId, final BaseHandler.Callback<List<RewardInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("skin_id", String.valueOf(skinId));
        params.put("tab_id", String.valueOf(tabId));
        // This handler type is shared with receiveRewardTask below. Any change to how rewards are
        // parsed affects both endpoints.
        EatClubReceiveHandler dataHandler = new EatClubReceiveHandler(callback);
        SkHttpClient.post(UrlConfig.EAT_CLUB_GET_BOX_REWARD, params, dataHandler);
    }

    /**
     * 领取宝箱任务奖励
     *
     * @param tabId    分页id
     * @param taskId   任务id
     * @param callback callback
     */
    public static void receiveRewardTask(int tabId, int taskId, final BaseHandler.Callback<List<RewardInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike receiveRewardBox, no skin id is sent here; the reward is chosen by tab_id and
        // task_id.
        params.put("tab_id", String.valueOf(tabId));
        params.put("task_id", String.valueOf(taskId));
        EatClubReceiveHandler dataHandler = new EatClubReceiveHandler(callback);
        SkHttpClient.post(UrlConfig.EAT_CLUB_GET_TASK_REWARD, params, dataHandler);
    }

}
