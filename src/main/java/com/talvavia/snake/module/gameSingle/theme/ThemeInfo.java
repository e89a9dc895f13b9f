/*
 * Holds the theme fields shared by InlineTheme and OutlineTheme: the theme id and colour strings,
 * read by Gson from the keys named in @SerializedName. It also holds food_rate, which keeps its
 * initial value 1 when the JSON has no food_rate key, because Gson builds the object through its
 * no-argument constructor.
 */
package com.talvavia.snake.module.gameSingle.theme;

import com.google.gson.annotations.SerializedName;

public class ThemeInfo {

    @SerializedName("theme_id")
    public int theme_id;

    @SerializedName("map_color")
    public String map_color; // 地图背景颜色

    @SerializedName("score_color")
    public String score_color; // 分数颜色

    @SerializedName("rank_today_color")
    public String rank_today_color; // 排行榜题目颜色

    @SerializedName("rank_item_light_color")
    public String rank_item_light_color; // 排行榜高亮项颜色

    @SerializedName("floater_progress_bg_color")
    public String floater_progress_bg_color; // 生长进度条背景色

    @SerializedName("operate_out_color")
    public String operate_out_color; //操作外圈的背景颜色

    @SerializedName("operate_inner_color")
    public String operate_inner_color; //操作内圈的背景颜色

    //食物倍率
    @SerializedName("food_rate")
    public float food_rate = 1;
}
