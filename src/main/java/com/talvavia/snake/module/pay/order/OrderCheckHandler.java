/*
 * Parses the order check reply and reports to an OrderCheckCallback. onOk reads the finished flag
 * from the message object, then copies optional reward, random_double and act_gain data into an
 * OrderCheckResult and passes charge_exp to the store assembly's refreshStoreVipExp. The
 * callback's onSuccess runs only when finished is 1; otherwise onFail runs. The onFail override
 * also reports failure, without passing on the message.
 */
package com.talvavia.snake.module.pay.order;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.store.IStoreAssembly;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.pay.callback.OrderCheckCallback;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class OrderCheckHandler extends BaseHandler {

    OrderCheckCallback callback;

    public OrderCheckHandler(OrderCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject obj) throws Exception {

        Gson gson = new Gson();

        // These empty defaults mean that a missing key leaves an empty list or a blank object in
        // the result rather than null.
        ArrayList<RewardInfo> rewardInfos = new ArrayList<>();
        ORandomRewardInfo randomRewardInfo = new ORandomRewardInfo();
        ActGain actGain = new ActGain();

        boolean isFinished = false;
        OrderCheckResult result = new OrderCheckResult();
        try {

            int finished = obj.get("message").getAsJsonObject().get("finished").getAsInt();
            // the finished flag decides the outcome even if parsing the data below fails
            isFinished = finished == 1;

            // If the data key is absent or JSON null, all parsing is skipped, so a finished order
            // still succeeds with an empty result.
            if (obj.has("data") && !obj.get("data").isJsonNull()) {
                JsonObject dataP = obj.get("data").getAsJsonObject();

                if (dataP.has("reward")) {
                    JsonArray rewardArr = dataP.getAsJsonArray("reward");
                    rewardInfos = (ArrayList<RewardInfo>) gson.fromJson(rewardArr, new TypeToken<ArrayList<RewardInfo>>() {
                    }.getType());
                }

                if (dataP.has("random_double")) {
                    JsonElement randomDataEle = dataP.get("random_double");
                    if (!randomDataEle.isJsonNull()) randomRewardInfo = gson.fromJson(randomDataEle, ORandomRewardInfo.class);
                }

                if (dataP.has("act_gain")) {
                    JsonElement actData = dataP.get("act_gain");
                    if (!actData.isJsonNull()) actGain = gson.fromJson(actData, ActGain.class);
                }

                if (dataP.has("third_resp")) {
                    JsonObject thirdRsp = dataP.get("third_resp").getAsJsonObject();
                    if (!thirdRsp.isJsonNull()) result.setThirdRsp(thirdRsp);
                }

                // The experience refresh happens before the finished check, so it runs even when
                // the callback then gets onFail.
                if (dataP.has("charge_exp")) {
                    int chargeExp = dataP.get("charge_exp").getAsInt();
                    AssemblyServer.get(IStoreAssembly.class).refreshStoreVipExp(chargeExp);
                }
            }

            result.setRewardInfos(rewardInfos);
            result.setRandomRewardInfo(randomRewardInfo);
            result.setActGain(actGain);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Example: finished 1 with data {"reward":[]} gives onSuccess with an empty reward list;
        // finished 0 gives onFail whatever the data holds.
        if (isFinished) {
            callback.onSuccess(result);
        } else {
            callback.onFail();
        }
    }

    @Override
    public void onFail(String s, JsonObject jsonObject) {
        callback.onFail();
    }
}
