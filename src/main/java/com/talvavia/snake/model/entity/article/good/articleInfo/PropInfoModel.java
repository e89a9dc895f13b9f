/*
 * Holds a usable prop's settings: share flag, diamond value, effect flags, prop type, jump link,
 * allowed use range, use-count limit and limit mode, threshold, popup URL and limit end time. Most
 * members are plain accessors. getUseLimitDescription combines the count limit with its mode into
 * display text.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PropInfoModel {


    private int share_limit; //是否可赠送给好友
    private int diamond;
    private int effect; //道具功能标识位
    private int prop_type; //道具类型
    @SerializedName("link")
    private String link; //使用后跳页面
    /**
     * Starts as an empty list rather than null, so getUse_range returns a list until something
     * replaces it.
     */
    private List<Integer> use_range = new ArrayList<Integer>();// 可使用的等级范围
    @SerializedName("use_limit")
    private int useLimit; //限制使用次数，0及以下表示不限
    @SerializedName("use_limitation")
    private int useLimitation; //限制使用方式，1表示永久，2每日，3每周。

    private int use_threshold; //使用道具的门槛
    @SerializedName("popup_url")
    public String popupUrl; //由该地址弹出窗口

    private long use_limit_time; //限制使用的截止时间

    public int getShareLimit() {
        return share_limit;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getEffect() {
        return effect;
    }

    public int getPropType() {
        return prop_type;
    }

    public String getLink() {
        return link;
    }

    public List<Integer> getUse_range() {
        return use_range;
    }

    public int getUse_threshold() {
        return use_threshold;
    }

    public int getUseLimit() {
        return useLimit;
    }

    public void setUseLimitation(int useLimitation) {
        this.useLimitation = useLimitation;
    }

    public int getUseLimitation() {
        return useLimitation;
    }

    public void setShareLimit(int share_limit) {
        this.share_limit = share_limit;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setPropType(int prop_type) {
        this.prop_type = prop_type;
    }

    public void setUseLimit(int useLimit) {
        this.useLimit = useLimit;
    }

    public void setUse_range(List<Integer> use_range) {
        this.use_range = use_range;
    }

    public void setUse_threshold(int use_threshold) {
        this.use_threshold = use_threshold;
    }

    public void setUse_limit_time(long use_limit_time) {
        this.use_limit_time = use_limit_time;
    }

    public long getUse_limit_time() {
        return use_limit_time;
    }

    public String getUseLimitDescription() {
        int useLimit = getUseLimit();
        // Unlimited props get no text, and the mode is not examined.
        if (useLimit <= 0) return "";

        // 限制使用方式，1表示永久，2每日，3每周。
        int useLimitation = getUseLimitation();
        String pre;
        // Mode 1 is permanent, 2 daily and 3 weekly; any other mode gives an empty prefix, leaving
        // only the count text.
        switch (useLimitation) {
            case 1:
                pre = "永久限使用";
                break;

            case 2:
                pre = "每日限使用";
                break;

            case 3:
                pre = "每周限使用";
                break;

            default:
                pre = "";
                break;
        }

        // The prefix is joined onto the format pattern and the count fills %d: a limit of 3 with
        // mode 2 gives 每日限使用3次, and with mode 5 gives 3次.
        return String.format(pre + "%d次", getUseLimit());
    }

}
