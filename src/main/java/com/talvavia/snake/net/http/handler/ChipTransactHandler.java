/*
 * Reads the first entry of "data.reward_list" from a chip transaction response and reports only
 * its num field, as a chip count, to this class's own Callback.
 */
package com.talvavia.snake.net.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.List;

public class ChipTransactHandler extends BaseHandler {


    /**
     * Typed as the nested Callback below, which shadows any inherited interface of the same name.
     */
    Callback callback;

    public ChipTransactHandler(Callback callback) {
        this.callback = callback;
    }


    @Override
    public void onFail(String errorMsg, JsonObject rspObj) {
        if(this.callback != null) {
            this.callback.onFail(errorMsg);
        }
    }

    @Override
    public void onOk(JsonObject rspObj) throws Exception {
        JsonObject data = rspObj.get("data").getAsJsonObject();
        List<RewardInfo> rewardInfos = null;
        // Stays 0 when "reward_list" is absent or empty, so callers cannot tell a missing list
        // from a zero count.
        int chipCount = 0;
        if (data.has("reward_list")) {
            Gson gson = new Gson();
            rewardInfos = gson.fromJson(data.get("reward_list"), new TypeToken<List<RewardInfo>>() {
            }.getType());
            if(rewardInfos != null && rewardInfos.size() > 0) {
                // Only the first entry counts. A list with num values 5 and 3 reports 5.
                chipCount = rewardInfos.get(0).num;
            }
        }

        if(callback != null) {
            callback.onSuccess(chipCount);
        }
    }


    /**
     * Success carries just an int, unlike the generic callbacks used by the other handlers.
     */
    public interface Callback {
        void onSuccess(int chipCount);

        void onFail(String msg);
    }
}
