/*
 * Prop settings behind IAvailable: free uses, a buff type, a price ladder indexed by use count,
 * and the reward props on offer.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * 游戏道具配置，如隐身等buff
 */

public class OffGamePropConfig implements IAvailable{
    @SerializedName("free_times") public int free_times;
    @SerializedName("buff_type") public int buff_type;
    @SerializedName("price_list") public ArrayList<PropPrice> price_list = new ArrayList<>();
    @SerializedName("prop_list") public ArrayList<RewardInfo> prop_list = new ArrayList<>();


    /**
     * Returns null when the ladder is null or empty. Counts past the end reuse the last entry, so
     * with two prices a useCount of 4 reads index 1.
     */
    public PropPrice getPrice(int useCount) {
        if (price_list == null || price_list.size() <= 0) {
            return null;
        }

        int safeIndex = Math.min(useCount, price_list.size() - 1);
        return price_list.get(safeIndex);
    }

    /**
     * Counts as usable only when the price list and the prop list each hold at least one entry.
     */
    @Override
    public boolean isAvailable() {
        return price_list != null && price_list.size() > 0
                && prop_list != null && prop_list.size() > 0;
    }

    /**
     * There is no SerializedName here, so the JSON keys must be exactly type and num.
     */
    public static class PropPrice{
        public int type;
        public int num;
    }
}
