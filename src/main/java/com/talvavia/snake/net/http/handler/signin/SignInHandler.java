/*
 * Turns the server's reply to a sign-in request into a reward list and a day count, or into a
 * message and a numeric code on failure, and hands either to the Callback given at construction.
 * onOk reads the nested "data" object, and onFail falls back to code 500 when the body carries
 * none.
 */
package com.talvavia.snake.net.http.handler.signin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

/**
 * 签到
 */

public class SignInHandler extends BaseHandler {

    /**
     * Null is allowed: both paths check it and then report nothing.
     */
    private Callback callback;

    public SignInHandler(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        // 签到成功
        void onSuccess(ArrayList<RewardInfo> rewardList, int days);

        void onFailure(String msg, int code);
    }

    @Override
    public void onFail(String msg, JsonObject obj) {
        // Default used when obj is null or has no "code"; for example, {"code":403} reports 403
        // and a null obj reports 500.
        int code = 500;
        if (obj != null && obj.has("code")) {
            code = obj.get("code").getAsInt();
        }
        if (callback != null) {
            callback.onFailure(msg, code);
        }
    }

    @Override
    public void onOk(JsonObject data) throws Exception {
        JsonObject dataObj = data.getAsJsonObject("data");

        int totalDays = 0;
        if (dataObj.has("days")) {
            totalDays = dataObj.get("days").getAsInt();
        }

        // An absent reward_list leaves this empty list for onSuccess instead of null.
        ArrayList<RewardInfo> rewardList = new ArrayList<>();
        if (dataObj.has("reward_list")) {
            JsonElement listJson = dataObj.get("reward_list");
            rewardList = new Gson().fromJson(listJson, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
        }

        if (callback != null) {
            callback.onSuccess(rewardList, totalDays);
        }

    }

}
