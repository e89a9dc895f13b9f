/*
 * Handles the score-upload response. onOk checks the body's own "code". On 200 it parses "data"
 * into OffGameScoreInfo, fills the reward piece list separately, refreshes the ad configuration
 * from the result and reports success. Any other code is reported as an upload failure with a
 * fixed message. Failures reported through onFail forward their message unchanged.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

/**
 * Description : 上传成绩Handler
 */
public class SendScoreHandler extends BaseHandler {
    private Callback callback;

    public SendScoreHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        // A call to onOk alone is not taken as success: a body such as {"code":500} still ends in
        // callback.onFail.
        int code = jsonObject.get("code").getAsInt();
        if (200 == code) {//上传成绩成功，返回积分信息
            JsonObject data = jsonObject.get("data").getAsJsonObject();

            Gson gson = new Gson();
            OffGameScoreInfo result = gson.fromJson(data, OffGameScoreInfo.class);

            // A TypeToken is needed so each element becomes a RewardInfo. When piece_list is
            // missing or is not an array, pieceList keeps whatever the first fromJson set.
            if (data.has("piece_list") && data.get("piece_list").isJsonArray()) {
                result.pieceList = gson.fromJson(data.getAsJsonArray("piece_list"), new TypeToken<ArrayList<RewardInfo>>() {
                }.getType());
            }
            // This runs before onSuccess, using the channelAdConfig just parsed from the response.
            ADManager.getInstance().refreshAdConfig(result.channelAdConfig);
            callback.onSuccess(result);
        } else {
            callback.onFail("成绩上传失败");
        }
    }

    @Override
    public void onFail(String errMsg, @Nullable JsonObject jsonObject) {
        callback.onFail(errMsg);
    }


    public interface Callback {
        void onSuccess(OffGameScoreInfo result);

        void onFail(String errMsg);
    }
}
