/*
 * Reward section of the pass configuration, holding per-rank reward models, time-bound icons, a
 * reward order and a preview; isAvailable tells whether any rank rewards are configured.
 */
package com.talvavia.snake.model.entity.passcheck;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class PassRewardConfig {

    @SerializedName("reward_list")
    public List<PassRewardModel> rewardInfos = new ArrayList<>();
    @SerializedName("normal_rank")
    public int normal_rank;

    @SerializedName("icon_list")
    public List<IconConfig> iconList; // 图标Icon

    @SerializedName("reward_sort")
    public List<RewardInfo> reward_sort; // 奖励排序

    @SerializedName("infinity_rank_imgurl")
    public String infinity_rank_imgurl; // 无限段位背景图


    @SerializedName("reward_preview")
    public PassRewardModel.PreviewModel reward_preview = new PassRewardModel.PreviewModel(); // 奖励预览

    public static class IconConfig {
        @SerializedName("icon")
        public String icon;
        @SerializedName("id")
        public int id; // ID
        @SerializedName("icon_start")
        public long icon_start;
        @SerializedName("icon_end")
        public long icon_end;
        @SerializedName("tip")
        public String tip;// 提示
        @SerializedName("link")
        public String link;

        /**
         * Inclusive on both ends, like the season window in PassCommonConfig; icon_start and
         * icon_end are compared in seconds because getCorrectTime is divided by 1000.
         */
        public boolean inActive() {
            long curTime = ServerTimeHelper.getCorrectTime() / 1000;
            return curTime >= icon_start && curTime <= icon_end;
        }
    }

    /**
     * False both for an empty list and for a null one, which Gson sets when reward_list is JSON
     * null.
     */
    public boolean isAvailable() {
        return rewardInfos != null && rewardInfos.size() > 0;
    }
}
