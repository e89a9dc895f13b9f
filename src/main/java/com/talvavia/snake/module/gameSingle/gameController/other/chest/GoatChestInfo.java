/*
 * Holds the server's chest config: the active time window, the show chance and daily limit,
 * today's show count, and the length and skin-chip rewards. It is built from the protobuf
 * response. isValid compares the window with the server-corrected time in seconds.
 * checkLoadResource preloads the reward items' images, but only while the window is open.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.chest;

import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.repo.SkinMaterialModelRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.tcp.packet.SGoatGame;
import com.talvavia.snake.resource.loader.GameResLoader;

import java.util.ArrayList;
import java.util.List;

public class GoatChestInfo {
    public long start_time;
    public long end_time;
    public EndlessChestReward reward;
    public int show_percent;
    public int show_day_limit;
    /**
     * Counts chests shown today; ChestManager raises it and resets it to 1 on a new day.
     */
    public int totay_shown_count;


    public static class EndlessChestReward {
        public EndlessChestLengthReward length;
        public EndlessChestSkipChipReward skip_chip_reward;
    }

    public static class EndlessChestLengthReward {
        public long fixed; // 固定长度
        public int cur_length_percent; // 当前长度占比
    }

    public static class EndlessChestSkipChipReward {
        public List<EndlessChestSkipChipRewardItem> items;
        /**
         * Range of how many item kinds to grant, stored as read from the response.
         */
        public List<Integer> kind_range; // 种类的范围
    }

    public static class EndlessChestSkipChipRewardItem {
        public EndlessChestSkipChipRewardItem(int item_id, int weight, List<Integer> num_range) {
            this.item_id = item_id;
            this.weight = weight;
            this.num_range = num_range;
        }
        public int item_id;
        public int weight; // 权重
        /**
         * Two-entry inclusive range read by getRandomChipCount; it takes the list the protobuf
         * getter returns.
         */
        public List<Integer> num_range; // 该种类的数量范围
    }



    public static GoatChestInfo parseFromProto(SGoatGame.GetEndlessChestInfoRsp info) {
        GoatChestInfo chestInfo = new GoatChestInfo();
        chestInfo.start_time = info.getStartTime();
        chestInfo.end_time = info.getEndTime();

        chestInfo.show_percent = info.getShowPercent();
        chestInfo.show_day_limit = info.getShowDayLimit();
        // The response holds this as a long, and the cast narrows it to int.
        chestInfo.totay_shown_count = (int) info.getTotayShownCount();
        // 奖励部分
        chestInfo.reward = new EndlessChestReward();
        chestInfo.reward.length = new EndlessChestLengthReward();
        chestInfo.reward.length.cur_length_percent = info.getReward().getLength().getCurLengthPercent();
        chestInfo.reward.length.fixed = info.getReward().getLength().getFixed();

        chestInfo.reward.skip_chip_reward = new EndlessChestSkipChipReward();
        chestInfo.reward.skip_chip_reward.kind_range = info.getReward().getSkinChipReward().getKindRangeList();
        chestInfo.reward.skip_chip_reward.items = new ArrayList<>();
        for (SGoatGame.EndlessChestSkipChipRewardItem item : info.getReward().getSkinChipReward().getItemsList()) {
            chestInfo.reward.skip_chip_reward.items.add(
                    new EndlessChestSkipChipRewardItem(item.getItemId(), item.getWeight(), item.getNumRangeList()));
        }

        return chestInfo;
    }

    /**
     * Looks up each reward item's material by id and skips ids the repo does not know, then
     * preloads the collected image URLs in one call.
     */
    public void checkLoadResource() {
        if (!isValid()) {
            return;
        }
        if (reward != null && reward.skip_chip_reward != null && reward.skip_chip_reward.items != null) {
            List<String> list = new ArrayList<>();
            for (EndlessChestSkipChipRewardItem item : reward.skip_chip_reward.items) {
                SkinMaterialModel skinMaterialModel = (SkinMaterialModel) SkinMaterialModelRepo.getInstance().getDataById(item.item_id);
                if (skinMaterialModel != null) {
                    list.add(skinMaterialModel.getGoodInfoModel().getThumnailOrImgUrl());
                }
            }
            GameResLoader.preloadImage(list);
        }

    }

    /**
     * Both ends are inclusive, so the config is valid at exactly start_time and at exactly
     * end_time.
     */
    public boolean isValid() {
        long curTime = ServerTimeHelper.getCorrectTimeSeconds();
        if (start_time <= curTime && end_time >= curTime) {
            return true;
        }
        return false;
    }


}
