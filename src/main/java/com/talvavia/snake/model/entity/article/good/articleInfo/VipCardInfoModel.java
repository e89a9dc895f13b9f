/*
 * Bean of VIP card display data: card type, animation frame, background image, purchase tips, use
 * time and resource URL. WEEK_VIP and MONTH_VIP name two values of type, but setType accepts any
 * int. The inactive-tips accessors have no field of their own and share purchase_tips.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

public class VipCardInfoModel {
    public static final int WEEK_VIP = 1;
    public static final int MONTH_VIP = 2;

    private int type;
    private String animation_frame;
    private String bg_imgurl;
    private String purchase_success_tips;
    private String purchase_tips;
    private int use_time;
    private String resource_url;

    public String getAnimation_frame() {
        return animation_frame;
    }

    public String getBg_imgurl() {
        return bg_imgurl;
    }

    /**
     * Reads purchase_tips, so the inactive tips and the purchase tips are always the same string.
     */
    public String getInactive_tips() {
        return purchase_tips;
    }

    public String getPurchase_success_tips() {
        return purchase_success_tips;
    }

    public String getResource_url() {
        return resource_url;
    }

    public int getType() {
        return type;
    }

    public int getUse_time() {
        return use_time;
    }

    public void setAnimation_frame(String animation_frame) {
        this.animation_frame = animation_frame;
    }

    public void setBg_imgurl(String bg_imgurl) {
        this.bg_imgurl = bg_imgurl;
    }

    /**
     * Writes purchase_tips, replacing the purchase tips that were stored before.
     */
    public void setInactive_tips(String inactive_tips) {
        this.purchase_tips = inactive_tips;
    }

    public void setPurchase_success_tips(String purchase_success_tips) {
        this.purchase_success_tips = purchase_success_tips;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }
}
