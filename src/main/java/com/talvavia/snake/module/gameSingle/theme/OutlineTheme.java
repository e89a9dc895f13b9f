/*
 * Describes a game theme whose images are downloaded. Gson fills each String or List field with
 * image URLs from the JSON key named in @SerializedName, alongside the id, colours and food rate
 * inherited from ThemeInfo. Every key matches its field name except bonus_tik_url, which is read
 * from bonus_door_url. A key absent from the JSON leaves its field null.
 */
package com.talvavia.snake.module.gameSingle.theme;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 游戏内皮肤配置信息:主题包、全局参数*/

public class OutlineTheme extends ThemeInfo{

    @SerializedName("map_url")
    public String map_url; // 地图（背景图片）

    /**
     * Holds one URL per normal food image; special_food_urls below does the same for special
     * foods.
     */
    @SerializedName("food_urls")
    public List<String> food_urls;

    @SerializedName("special_food_urls")
    public List<String> special_food_urls;

    @SerializedName("map_border_url")
    public String map_border_url; // 地图边框

    @SerializedName("rank_bg_url")
    public String rank_bg_url; //  排行榜背景

    @SerializedName("floater_bg_url")
    public String floater_bg_url; // 生长背景

    @SerializedName("small_map_bg_url")
    public String small_map_bg_url; // 小地图背景

    // 虚拟摇杆 out
    @SerializedName("operate_out_url")
    public String operate_out_url;

    // 虚拟摇杆 inner
    @SerializedName("operate_inner_url")
    public String operate_inner_url;

    // 虚拟摇杆 加速
    @SerializedName("operate_speed_normal_url")
    public String operate_speed_normal_url;

    // 虚拟摇杆 加速（按下）
    @SerializedName("operate_speed_press_url")
    public String operate_speed_press_url;

    // 左侧聊天表情所在容器的背景图
    @SerializedName("emoji_bg_left_url")
    public String emoji_bg_left_url;

    // 右侧聊天表情所在容器的背景图
    @SerializedName("emoji_bg_right_url")
    public String emoji_bg_right_url;

    // 礼包出口
    @SerializedName("bonus_map_url")
    public String bonus_map_url;

    // 礼包遮罩
    @SerializedName("bonus_mask_url")
    public String bonus_mask_url;

    // 礼包边框
    @SerializedName("bonus_border_url")
    public String bonus_border_url;

    // 礼包门
    @SerializedName("bonus_door_url")
    public String bonus_tik_url;

    // 游戏分享
    @SerializedName("gf_btn_url")
    public String gf_btn_url;


    /**
     * True only for a non-null list with at least one URL. A missing key (null) and "food_urls":
     * [] both give false, so callers can test this before indexing the list.
     */
    public boolean isFoodsAvailable(){
        return food_urls != null && food_urls.size() > 0;
    }

    /**
     * Applies the same null-or-empty test to special_food_urls.
     */
    public boolean isSpecialFoodsAvailable(){
        return special_food_urls != null && special_food_urls.size() > 0;
    }
}
