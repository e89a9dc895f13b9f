/*
 * Handles the reply to the check-in state request. On success it parses the data object into
 * AllRewardState, stores it in NewbieCheckinManager, then passes it to the Callback. Both failure
 * paths first clear the stored state to null. Manager queries then see no state, so
 * isNewbieCheckinFinish reports true and canShowForceGuide reports false.
 */
package com.talvavia.snake.module.newbie;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 新手签到：获取奖励领取状态回调
 */
public class NewbieCheckinGetStateHandler extends BaseHandler {

    public interface Callback {
        void onSuccessful(@NonNull NewbieCheckinConfig.AllRewardState allRewardState);

        void onFailure(@NonNull String errMsg);
    }

    private Callback callback;

    public NewbieCheckinGetStateHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String s, JsonObject jsonObject) {
        NewbieCheckinManager.getInstance().setRewardState(null);
        if(callback != null){
            callback.onFailure(s);
        }
    }

    @Override
    public void onOk(JsonObject jsonObject) throws Exception {
        if (null != jsonObject) {
            JsonObject dataObj = jsonObject.get("data").getAsJsonObject();

            NewbieCheckinConfig.AllRewardState allRewardState = GsonInstance.getInstance().fromJson(dataObj, NewbieCheckinConfig.AllRewardState.class);
            // The state is stored before the callback fires, so the callback can already read it
            // back through getRewardState.
            NewbieCheckinManager.getInstance().setRewardState(allRewardState);
            if(callback != null){
                callback.onSuccessful(allRewardState);
            }
        } else {
            NewbieCheckinManager.getInstance().setRewardState(null);
            if(callback != null){
                callback.onFailure("");
            }
        }
    }
}
