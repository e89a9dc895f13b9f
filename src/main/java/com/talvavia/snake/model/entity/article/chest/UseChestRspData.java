/*
 * Gson-mapped reply to a chest use: two LimitItem lists under the keys chest and limited_chest,
 * and a RewardInfo list under rewards.
 */
package com.talvavia.snake.model.entity.article.chest;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

/**
 * 使用宝箱返回数据
 */
public class UseChestRspData {
    @SerializedName("chest")
    public List<LimitItem> chest;
    @SerializedName("limited_chest")
    public List<LimitItem> limited_chest;
    @SerializedName("rewards")
    public List<RewardInfo> rewards;
}
