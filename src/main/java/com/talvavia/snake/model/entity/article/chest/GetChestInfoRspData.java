/*
 * Gson-mapped chest info reply: id, open count, type, and two reward lists of
 * ChestInfoModel.ChestRewardInfo, one random and one material.
 */
package com.talvavia.snake.model.entity.article.chest;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.articleInfo.ChestInfoModel;

import java.util.List;

/**
 * 获取宝箱内容信息返回数据
 */
public class GetChestInfoRspData {
    @SerializedName("id")
    public int id;
    @SerializedName("open_count")
    public int open_count;
    @SerializedName("type")
    public int type;
    /**
     * Gson leaves a list null when its key is absent, so callers should check both lists before
     * iterating.
     */
    @SerializedName("rand_rewards")
    public List<ChestInfoModel.ChestRewardInfo> rand_rewards;
    @SerializedName("material_rewards")
    public List<ChestInfoModel.ChestRewardInfo> material_rewards;
}
