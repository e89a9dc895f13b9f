/*
 * Turns the server's reply to a check-in claim request into a list of RewardInfo for the caller's
 * Callback. onOk reads data.reward_list and parses it with Gson into an ArrayList. onFail forwards
 * its message, and a null body reports failure with an empty message.
 */
package com.talvavia.snake.module.newbie;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手签到：获取领取奖励回调
 */
public class NewbieCheckinGetRewardHandler extends BaseHandler {

    public interface Callback {
        void onSuccessful(@NonNull List<RewardInfo> rewardList);

        void onFailure(@NonNull String errMsg);
    }

    /**
     * May be null, and every path checks it before calling.
     */
    private Callback callback;

    public NewbieCheckinGetRewardHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String s, JsonObject jsonObject) {
        if(callback != null){
            callback.onFailure(s);
        }
    }

    @Override
    public void onOk(JsonObject jsonObject) throws Exception {
        if (null != jsonObject) {
            // If data or reward_list is absent, this line or the next throws, and the exception
            // leaves onOk through its throws clause instead of reaching onFailure.
            JsonObject dataObj = jsonObject.get("data").getAsJsonObject();
            List<RewardInfo> rewardList = GsonInstance.getInstance().fromJson(dataObj.get("reward_list").toString(), new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
            if(callback != null){
                callback.onSuccessful(rewardList);
            }
        } else {
            if(callback != null){
                callback.onFailure("");
            }
        }
    }
}
