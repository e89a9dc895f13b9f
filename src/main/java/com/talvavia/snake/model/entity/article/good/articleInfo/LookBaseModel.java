/*
 * Holds the base data for a look item as mapped from JSON: level ids, display worth, animation
 * data, the materials that compose it with their coin prices, and time-limit and listing
 * timestamps. Derived getters read only the first material entry to give a single chip id and
 * cost. A positive use-limit time marks a timed item, and that time is turned into day-or-hour
 * text through TimeUtil. Static constants shift zero-based server team numbers to one-based team
 * indexes, and getTeamName maps an index to its display name.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.List;

/**
 * 功能描述：基本数据信息
 */

public class LookBaseModel{

    private int base_level_id;//基础级别id
    private int level;//当前id级别
    private int show_worth;//展示价值
    private String dynamic_thumbnail;//动态图地址
    private int anim_type;//动画类型

    /**
     * Materials that compose this item; only the first entry feeds getUniqueChipId and
     * getUniqueWholeCostNumber.
     */
    private List<MaterialComposedModel> material_list;//复合材料
    private List<PriceInfoModel> material_coins; //复合金币
    /**
     * Any value above zero makes isLimit true, and getStoreLimitUseTime passes the raw value to
     * TimeUtil.secondToDayOrHour.
     */
    private long use_limit_time; //限时使用时间
    private long add_time; //上架时间戳

    /**
     * Filled from the JSON key has_associated and stays false when the key is absent.
     */
    @SerializedName("has_associated")
    public boolean hasAssociated = false;//该道具是否有联动配置

    public int getShow_worth() {
        return show_worth;
    }

    public void setShow_worth(int show_worth) {
        this.show_worth = show_worth;
    }

    public int getBase_level_id() {
        return base_level_id;
    }

    public void setBase_level_id(int base_level_id) {
        this.base_level_id = base_level_id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMaterial_coins(List<PriceInfoModel> material_goldcoins) {
        this.material_coins = material_goldcoins;
    }

    public List<PriceInfoModel> getMaterial_coins() {
        return material_coins;
    }

    public void setMaterial_list(List<MaterialComposedModel> material_list) {
        this.material_list = material_list;
    }

    public List<MaterialComposedModel> getMaterial_list() {
        return material_list;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the first material's item id, or 0 when the list is null or empty, so 0 also stands
     * for no material.
     */
    public int getUniqueChipId() {
        if (material_list == null || material_list.isEmpty()) {
            return 0;
        } else {
            return material_list.get(0).getItemId();
        }
    }

    /**
     * Same rule as getUniqueChipId but returns the first material's count: with material_list
     * [{itemId 7, num 30}] it returns 30, and with null it returns 0.
     */
    public int getUniqueWholeCostNumber() {
        if (material_list == null || material_list.isEmpty()) {
            return 0;
        } else {
            return material_list.get(0).getNum();
        }
    }

    /**
     * Team numbers as the server sends them, starting at 0.
     */
    public static final int ServerTeamGreen = 0;
    public static final int ServerTeamRed = 1;
    public static final int ServerTeamYellow = 2;

    /**
     * Client indexes are the server number plus one, which leaves 0 free to mean invalid: server
     * red 1 becomes index 2.
     */
    public static final int TeamIndexInvalid = 0;
    public static final int TeamIndexGreen = ServerTeamGreen + 1;
    public static final int TeamIndexRed = ServerTeamRed + 1;
    public static final int TeamIndexYellow = ServerTeamYellow + 1;

    /**
     * Takes a team index, not a server team number; 0 or any unknown index gives an empty string,
     * so a server value must be shifted by one before the call.
     */
    public static String getTeamName(int teamIndex) {
        String teamName = "";
        switch (teamIndex) {
            case TeamIndexGreen:
                teamName = "绿队";
                break;
            case TeamIndexRed:
                teamName = "红队";
                break;
            case TeamIndexYellow:
                teamName = "黄队";
                break;
            default:
        }

        return teamName;
    }

    public String getDynamic_thumbnail() {
        return dynamic_thumbnail;
    }

    public int getAnim_type() {
        return anim_type;
    }

    public void setAnim_type(int anim_type) {
        this.anim_type = anim_type;
    }

    public long getUse_limit_time() {
        return use_limit_time;
    }

    public void setUse_limit_time(long use_limit_time) {
        this.use_limit_time = use_limit_time;
    }

    /**
     * True only for a strictly positive limit time; 0 or a negative value means no time limit.
     */
    public boolean isLimit() {
        return getUse_limit_time() > 0;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    // 限时物品的限时使用时间，转换为天或小时的文字
    public String getStoreLimitUseTime() {
        long useLimitTime = getUse_limit_time();
        return TimeUtil.secondToDayOrHour(useLimitTime);
    }

    /**
     * Filled from the JSON key illustration_ids and stays null when the key is absent.
     */
    @SerializedName("illustration_ids")
    public List<Integer> illustrationIds;



}
