/*
 * Handles a currency conversion reply. It saves the new diamond balance from "remain" when that
 * key is present, then parses "reward" into a RewardInfo list for the callback. The callback may
 * be null; the balance is still saved, but nothing is reported.
 */
package com.talvavia.snake.net.http.handler.prop;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class ConvertCurrencyHandler extends BaseHandler {

    private Callback<ArrayList<RewardInfo>> callback;

    public ConvertCurrencyHandler(Callback<ArrayList<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String errorMsg, JsonObject response) {
        if (callback != null) {
            callback.onFail(errorMsg);
        }
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonObject data = response.getAsJsonObject("data");
        Gson gson = new Gson();

        if (data.has("remain")) {
            int diamond = data.get("remain").getAsInt();
            // The balance is saved before the rewards are parsed, so it is kept even when the
            // reward list turns out to be missing.
            LoginHelper.setDiamond(diamond);
        }

        ArrayList<RewardInfo> rewardInfos = gson.fromJson(data.get("reward"), new TypeToken<ArrayList<RewardInfo>>() {
        }.getType());

        if (callback != null) {
            // Gson gives null when "reward" is absent. In that case onFail gets a fixed error
            // message instead of onSuccess.
            if(rewardInfos != null){
                // 成功回调
                callback.onSuccess(rewardInfos, data.toString());
            }else{
                callback.onFail("数据异常");
            }

        }
    }
}
