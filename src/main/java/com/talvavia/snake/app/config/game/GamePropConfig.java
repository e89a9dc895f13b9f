/*
 * Game prop settings: two switches where only 1 means on, a price ladder indexed by use count, and
 * the props on offer as RewardInfo items.
 */
package com.talvavia.snake.app.config.game;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

/**
 * 游戏道具配置，如隐身等buff
 */

public class GamePropConfig{
    @SerializedName("game_free") public int game_free; //免费体验配置:0关闭，1开启
    @SerializedName("show_icon") public int game_prop_switch; // 游戏道具总开关:0关闭，1开启
    @SerializedName("price_list") public List<Price> priceList;
    @SerializedName("prop_list") public List<Prop> propList;

    /**
     * Returns null when there is no list or the count is negative. Counts past the end reuse the
     * last price, so with three prices a useCount of 5 reads index 2.
     */
    @Nullable
    public Price get(int useCount) {

        if (priceList == null || useCount < 0) {
            return null;
        }

        int safeIndex = Math.min(useCount, priceList.size() - 1);
        return priceList.get(safeIndex);
    }

    public boolean isGameLimitExpe(){
        return game_free == 1;
    }
    
    public boolean isGamePropAccess(){
        return game_prop_switch == 1;
    }

    public static class Price{
        @SerializedName("type") public int type;
        @SerializedName("num") public int num;
    }

    public static class Prop extends RewardInfo {
    }
}
