/*
 * Refreshes the backpack after a change push. When the payload carries a reward_list, the parsed
 * rewards go to PromotionManager; otherwise the store is reloaded through GoodsApi.getUserStore.
 */
package com.talvavia.snake.module.tcp.command;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;
import com.talvavia.snake.net.http.api.GoodsApi;

import java.util.List;

/**
 * 刷新背包：当背包里面东西变了，tcp通知刷新
 */
public class CmdRefreshBackPack implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        // Empty or null data keeps rewards null, which sends the code to the store reload instead
        // of saving rewards.
        List<RewardInfo> rewards = null;
        if (!TextUtils.isEmpty(data)) {
            JsonParsing jsonParsing = new JsonParsing(data);
            rewards = jsonParsing.get("reward_list", new TypeToken<List<RewardInfo>>(){});
        }

        if (rewards != null) {
            PromotionManager.savePromotionReward(rewards);
        } else {
            GoodsApi.getUserStore(null);
        }
    }
}
