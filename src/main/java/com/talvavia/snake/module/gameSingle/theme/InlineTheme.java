/*
 * Describes a game theme whose images ship inside the app. Each int field is a drawable resource
 * id, checked by the @DrawableRes lint annotation, for the map, foods, border, ranking and growth
 * panels, mini-map, joystick, emoji panels, bonus area and share button. The theme id, colours and
 * food rate come from ThemeInfo, and callers set and read the public fields directly.
 */
package com.talvavia.snake.module.gameSingle.theme;

import androidx.annotation.DrawableRes;

/** 游戏内皮肤配置信息:主题包、全局参数 */

public class InlineTheme extends ThemeInfo{

    @DrawableRes
    public int map_id; // 地图（背景图片）

    /**
     * Both arrays stay null until assigned and have no emptiness helper, so readers check null and
     * length themselves.
     */
    @DrawableRes   public int food_ids[];    // 普通食物
    @DrawableRes   public int special_food_ids[]; // 特殊食物

    @DrawableRes
    public int map_border_id; // 地图边框

    @DrawableRes
    public int rank_bg_id; //  排行榜背景

    @DrawableRes
    public int floater_bg_id; // 生长背景

    @DrawableRes
    public int small_map_bg_id; // 小地图背景

    // 虚拟摇杆 out
    @DrawableRes
    public int operate_out_id;

    // 虚拟摇杆 inner
    @DrawableRes
    public int operate_inner_id;

    // 虚拟摇杆 加速
    @DrawableRes
    public int operate_speed_normal_id;

    // 虚拟摇杆 加速（按下）
    @DrawableRes
    public int operate_speed_press_id;

    // 左侧聊天表情所在容器的背景图
    @DrawableRes
    public int emoji_bg_left_id;

    // 右侧聊天表情所在容器的背景图
    @DrawableRes
    public int emoji_bg_right_id;

    // 礼包出口
    @DrawableRes
    public int bonus_map_id;

    // 礼包遮罩
    @DrawableRes
    public int bonus_mask_id;

    // 礼包边框
    @DrawableRes
    public int bonus_border_id;

    // 礼包门
    @DrawableRes
    public int bonus_tik_id;

    // 游戏分享
    @DrawableRes
    public int gf_btn_id;
}
