/*
 * Holds a ring item's display and effect settings as mapped from JSON: story type and template,
 * ring type, barrage effect, text, image and font color, button and ring coordinates, button
 * images, title and detail art, room limit and several flags. Most members are plain getters and
 * setters. Three checks turn integer flags into booleans, each true only for the value 1. Fields
 * without an annotation, such as lite_animate, resource_url, anim_type, care and display, map from
 * JSON keys matching their names.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

public class RingInfoModel {

    @SerializedName("effects_type")
    private int effectsType;//故事类型
    @SerializedName("template_id")
    private int templateId;//故事模板id
    /**
     * isHighValueRing is true only when this is 1; every other value, including the default 0, is
     * not a special ring.
     */
    @SerializedName("ring_type")
    private int ringType; //特戒：1
    @SerializedName("barrage_effects")
    private String barrageEffects; // 动态的效果(光环）
    @SerializedName("barrage_effects_type")
    private int barrageEffectsType;// 动态效果的种类
    @SerializedName("barrage_effects_imgurl")
    private String barrageEffectsImgUrl; // 动态效果的图片地址
    @SerializedName("barrage_text")
    private String barrageText;// 动态的效果(台词)
    @SerializedName("barrage_font_color")
    private String barrageFontColor; // 字体的颜色
    @SerializedName("bag_id")
    private int bagID;// 背景
    /**
     * Public, and read by recentObtainEnabled, which is true only at 1.
     */
    @SerializedName("recent_obtain")
    public int recentObtain; //近期获取
    /**
     * Coordinates stay as raw strings; this class does not parse them.
     */
    @SerializedName("button_coordinate")
    private String buttonCoordinate;// 按键的坐标
    @SerializedName("button_bag_url")
    private String buttonBagUrl;// 背包的按钮
    @SerializedName("button_store_url")
    private String buttonStoreUrl;// 商店的按钮
    /**
     * lite_animate and resource_url carry no annotation, so their snake-case names are used as the
     * JSON keys.
     */
    private String lite_animate;
    @SerializedName("title_img")
    private String titleImg; // 标题图片
    private String resource_url;
    @SerializedName("ring_coordinate")
    private String ringCoordinate; // 戒指的坐标
    @SerializedName("new_title_img")
    public String newTitleImg; // 新标题图片
    @SerializedName("show_effects")
    private String showEffects;//前置光效
    @SerializedName("detail_bg")
    private String detailBg;//详情背景
    @SerializedName("room_limit")
    private int roomLimit; //房间限制
    /**
     * Read only by needHideImg: 1 hides the image, and 0 or any other value shows it.
     */
    @SerializedName("hide_img")
    private int hideImg; //隐藏图片，1为隐藏
    /**
     * Stays 0 when the JSON has no anim_type key.
     */
    private int anim_type = 0; //动画类型
    /**
     * care and display are plain integers, stored and returned unchanged by their setter and
     * getter pairs.
     */
    private int care;
    private int display;

    public int getAnim_type() {
        return anim_type;
    }

    public String getButtonStoreUrl() {
        return buttonStoreUrl;
    }

    public String getButtonBagUrl() {
        return buttonBagUrl;
    }

    public String getBarrageText() {
        return barrageText;
    }

    public int getBagID() {
        return bagID;
    }

    public String getButtonCoordinate() {
        return buttonCoordinate;
    }

    public String getBarrageFontColor() {
        return barrageFontColor;
    }

    public String getBarrageEffectsImgUrl() {
        return barrageEffectsImgUrl;
    }

    public String getBarrageEffects() {
        return barrageEffects;
    }

    public int getBarrageEffectsType() {
        return barrageEffectsType;
    }

    public String getLite_animate() {
        return lite_animate;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getRingCoordinate() {
        return ringCoordinate;
    }

    public void setEffectsType(int effectsType) {
        this.effectsType = effectsType;
    }


    public void setBarrageText(String barrageText) {
        this.barrageText = barrageText;
    }

    public void setBagID(int bagID) {
        this.bagID = bagID;
    }

    public void setButtonCoordinate(String buttonCoordinate) {
        this.buttonCoordinate = buttonCoordinate;
    }

    public void setButtonBagUrl(String buttonBagUrl) {
        this.buttonBagUrl = buttonBagUrl;
    }

    public void setButtonStoreUrl(String buttonStoreUrl) {
        this.buttonStoreUrl = buttonStoreUrl;
    }

    public void setBarrageFontColor(String barrageFontColor) {
        this.barrageFontColor = barrageFontColor;
    }

    public void setBarrageEffects(String barrageEffects) {
        this.barrageEffects = barrageEffects;
    }

    public void setBarrageEffectsImgUrl(String barrageEffectsImgUrl) {
        this.barrageEffectsImgUrl = barrageEffectsImgUrl;
    }

    public void setBarrageEffectsType(int barrageEffectsType) {
        this.barrageEffectsType = barrageEffectsType;
    }

    public void setLite_animate(String lite_animate) {
        this.lite_animate = lite_animate;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public void setRingCoordinate(String ringCoordinate) {
        this.ringCoordinate = ringCoordinate;
    }

    public int getEffectsType() {
        return effectsType;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public int getRingType() {
        return ringType;
    }

    public void setDetailBg(String detailBg) {
        this.detailBg = detailBg;
    }

    public String getDetailBg() {
        return detailBg;
    }

    public void setShowEffects(String showEffects) {
        this.showEffects = showEffects;
    }

    public String getShowEffects() {
        return showEffects;
    }

    public void setRoomLimit(int roomLimit) {
        this.roomLimit = roomLimit;
    }

    public int getRoomLimit() {
        return roomLimit;
    }

    /**
     * 是否为特戒（高等级）
     */
    public boolean isHighValueRing() {
        // Compares ringType with the literal 1; no named constant holds the special-ring code.
        return ringType == 1;
    }

    public void setCare(int date) {
        care = date;
    }

    public int getCare() {
        return care;
    }

    public void setDisplay(int date) {
        this.display = date;
    }

    public int getDisplay() {
        return display;
    }

    /**
     * 是否需要隐藏图片
     */
    public boolean needHideImg() {
        return hideImg == 1;
    }

    /**
     * Same rule as needHideImg: only the value 1 enables it.
     */
    public boolean recentObtainEnabled() {
        return recentObtain == 1;
    }
}
