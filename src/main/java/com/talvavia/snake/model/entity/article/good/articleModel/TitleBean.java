/*
 * Holds one title's display and wear state as a plain mutable bean: strings for ids, counts and
 * times, flags for wear and home-page display, and separate animation settings for the home page.
 * Getters return the stored values, and setters store any value, null included, with no checks or
 * conversion.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

public class TitleBean {

    /**
     * String forms of the home-UI on/off flag; nothing in this class maps them to the boolean
     * homeUI field.
     */
    public static final String SET_HOME_UI = "1";
    public static final String UNSET_HOME_UI = "0";

    private int animType;
    private String animate;
    private String btnJumpurl;
    /**
     * Defaults to true, so a bean built without calling setCanBeShow counts as showable; the other
     * booleans default to false.
     */
    private boolean canBeShow = true;
    /**
     * Counts, expiry and use times are kept as strings, so any parsing or formatting happens
     * outside this bean.
     */
    private String counts;
    private String desc;
    private String expireTime;
    private String getMethodDesc;
    private boolean homeUI;
    private String iconUrl;
    private String itemId;
    private String useTime;
    private boolean wear;
    private int homeAnimType;// 首页动画类型
    /**
     * Home-page animation settings are separate from animType and animate, so setting one pair
     * leaves the other unchanged.
     */
    private String homeAnimate;
    private int homeLottieScaleType;// lottie动画填充模式

    public int getAnimType() {
        return animType;
    }

    public String getAnimate() {
        return animate;
    }

    public String getBtnJumpurl() {
        return btnJumpurl;
    }

    public boolean isCanBeShow() {
        return canBeShow;
    }

    public String getCounts() {
        return counts;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getGetMethodDesc() {
        return getMethodDesc;
    }

    public boolean isHomeUI() {
        return homeUI;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getUseTime() {
        return useTime;
    }

    public boolean isWear() {
        return wear;
    }

    public int getHomeAnimType() {
        return homeAnimType;
    }

    public String getHomeAnimate() {
        return homeAnimate;
    }

    public int getHomeLottieScaleType() {
        return homeLottieScaleType;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public void setAnimate(String animate) {
        this.animate = animate;
    }

    public void setBtnJumpurl(String btnJumpurl) {
        this.btnJumpurl = btnJumpurl;
    }

    public void setCanBeShow(boolean canBeShow) {
        this.canBeShow = canBeShow;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setGetMethodDesc(String getMethodDesc) {
        this.getMethodDesc = getMethodDesc;
    }

    public void setHomeUI(boolean homeUI) {
        this.homeUI = homeUI;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setWear(boolean wear) {
        this.wear = wear;
    }

    public void setHomeAnimType(int homeAnimType) {
        this.homeAnimType = homeAnimType;
    }

    public void setHomeAnimate(String homeAnimate) {
        this.homeAnimate = homeAnimate;
    }

    public void setHomeLottieScaleType(int homeLottieScaleType) {
        this.homeLottieScaleType = homeLottieScaleType;
    }
}
