package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Holds display data for a head frame: store and backpack image URLs, an effect tag id, an
 * animation resource, a grey image URL, a recent-obtain flag and an animation type, exposed
 * through getters and setters. Three fields carry SerializedName keys. Two of them, tag_id and
 * gray_imgurl, differ from their Java names, so those keys must stay as they are for parsing to
 * fill tagId and grayImgurl.
 */
public class HeadFrameInfoModel {

    private String store_imgurl;// 商店展示图

    private String resource_url;// 背包展示图

    @SerializedName("tag_id")
    private int tagId;// 特效标签


    private String lite_animate;// 动画

    @SerializedName("gray_imgurl")
    private String grayImgurl;// 灰色框图url

    @SerializedName("recent_obtain")
    public int recentObtain;//最近获得

    /**
     * Starts at 0, meaning no animation, until it is set or parsed.
     */
    private int anim_type = 0;  // 0不带动画、1带动画

    public int getAnim_type() {
        return anim_type;
    }

    public String getGrayImgurl() {
        return grayImgurl;
    }

    public String getLite_animate() {
        return lite_animate;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getStore_imgurl() {
        return store_imgurl;
    }

    public int getTagId() {
        return tagId;
    }


    /**
     * True only when recentObtain is exactly 1, the same rule GiftInfoModel uses.
     */
    public boolean recentObtainEnabled() {
        return recentObtain == 1;
    }




    public void setAnim_type(int anim_type) {
        this.anim_type = anim_type;
    }

    public void setGrayImgurl(String grayImgurl) {
        this.grayImgurl = grayImgurl;
    }

    public void setLite_animate(String lite_animate) {
        this.lite_animate = lite_animate;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public void setStore_imgurl(String store_imgurl) {
        this.store_imgurl = store_imgurl;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

}
