/*
 * Gson-mapped currency description with name, texts, and image and thumbnail URLs. The JSON keys
 * currency_type, get_method_desc and reward_type fill moneyType, getDesc and rewardType. The
 * accessors are plain getters and setters, apart from the thumbnail fallback.
 */
package com.talvavia.snake.model.entity.article;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Currency {
    private String name;
    private String desc;
    private String imgurl;
    private String thumbnail; //缩略图url

    @SerializedName("currency_type")
    private int moneyType;
    @SerializedName("get_method_desc")
    private String getDesc;
    @SerializedName("reward_type")
    private int rewardType;

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the get_method_desc text, not desc; getDesc() above returns desc.
     */
    public String getGetDesc() {
        return getDesc;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public String getName() {
        return name;
    }

    public int getRewardType() {
        return rewardType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one falls back to imgurl,
     * which may itself be null.
     */
    public String getThumbnailOrImgUrl() {
        if (TextUtils.isEmpty(thumbnail)) {
            return imgurl;
        }
        return thumbnail;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGetDesc(String getDesc) {
        this.getDesc = getDesc;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
