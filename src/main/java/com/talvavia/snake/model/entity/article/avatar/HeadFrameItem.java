/*
 * Display item for a head frame, built from a HeadFrameModel that supplies the id, image, name,
 * catalog id, gray image, way to obtain and display flag. The rest of its state (in-use, new,
 * remaining life, first service time and lock status) starts at defaults and changes only through
 * setters.
 */
package com.talvavia.snake.model.entity.article.avatar;

import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;

public class HeadFrameItem {
    public static final int LOCK = 1;//锁定状态
    public static final int NORMAL = 2;

    private int catalogId;//当前id父目录的id
    private int id;//商品id
    private String grayImgurl;
    private String imgurl;
    private String name = "";
    private boolean isInUse = false;
    /**
     * Held as text, not as a number.
     */
    private String serviceLife;//商品剩余有效期
    private long firstServiceTime;
    /**
     * Starts as LOCK (1); callers move it to NORMAL (2) through setStatus.
     */
    private int status = LOCK;
    private String achieveWay = "";
    private boolean isNew = false;
    private boolean display;

    /**
     * The model and both its getGoodInfoModel() and getInfo() results must be non-null, or this
     * throws NullPointerException. name and achieveWay take the model's values, so they can end up
     * null despite their empty-string defaults.
     */
    public HeadFrameItem(HeadFrameModel model) {
        id = model.getId();
        imgurl = model.getGoodInfoModel().getImgurl();
        name = model.getGoodInfoModel().getName();
        catalogId = model.getInfo().getTagId();
        achieveWay = model.getGoodInfoModel().getGet_method_desc();
        grayImgurl = model.getInfo().getGrayImgurl();
        display = model.getGoodInfoModel().isDisplay();
    }

    public String getAchieveWay() {
        return achieveWay;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public long getFirstServiceTime() {
        return firstServiceTime;
    }

    public String getGrayImgurl() {
        return grayImgurl;
    }

    public int getId() {
        return id;
    }

    /**
     * Backed by imgurl; setImageUrl writes the same field.
     */
    public String getImageUrl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }

    public String getServiceLife() {
        return serviceLife;
    }

    public int getStatus() {
        return status;
    }

    public boolean isInUse() {
        return isInUse;
    }

    /**
     * Backed by display, which the constructor copies from GoodInfoModel.isDisplay(); that value
     * is false only when get_method is -1.
     */
    public boolean isNeedDisplay() {
        return display;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAchieveWay(String achieveWay) {
        this.achieveWay = achieveWay;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public void setFirstServiceTime(long firstServiceTime) {
        this.firstServiceTime = firstServiceTime;
    }

    public void setGrayImgurl(String grayImgurl) {
        this.grayImgurl = grayImgurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imgurl = imageUrl;
    }

    public void setInUse(boolean inUse) {
        isInUse = inUse;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedDisplay(boolean needDisplay) {
        this.display = needDisplay;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setServiceLife(String serviceLife) {
        this.serviceLife = serviceLife;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
