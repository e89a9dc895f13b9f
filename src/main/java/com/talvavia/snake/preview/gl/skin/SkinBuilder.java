/*
 * Settings read by PSnakeFactory on each draw. Skin ids, background, body count, radius, last
 * point Y and the shadow flag take effect only when the factory builds its snakes, on the first
 * draw after setSnakeBuilder; current index, offset, min scale, stage and speed flags and the
 * extra drawer apply on the next frame.
 */
package com.talvavia.snake.preview.gl.skin;

import java.util.ArrayList;

public class SkinBuilder {
    // 皮肤id
    private ArrayList<Integer> skinIds;
    // 皮肤背景图片
    private int backgroundDrawId;
    // 当前中心蛇皮肤索引
    private int currentIndex;
    // 偏移量
    private float offsetX;

    // 蛇身的节点个数
    private int body_count;
    // 蛇身的粗细
    private int body_radius;
    // 蛇最后一个点的坐标
    private float last_point_y;

    // 单个蛇view的width
    private float sub_Width;
    // 影子偏移量
    private int shadowOffsetX;
    // 最小的放大倍数
    private float min_scale = 0.6f;
    // 最小的透明度
    private float minAlpha = 0.5f;

    // 是否显示阶段
    private boolean showStage = true;
    // 是否显示影子
    private boolean showShadow = false;
    // 是否显示速度效果
    private boolean showSpeed = true;

    /**
     * Optional; called after the snake each frame when set.
     */
    private IExtraDrawer extraDrawer;

    public SkinBuilder() {
        skinIds = new ArrayList<>();
    }

    /**
     * Replaces any earlier ids with just this one.
     */
    public void setSkinId(int skinId) {
        skinIds.clear();
        skinIds.add(skinId);
    }

    /**
     * Appends; its position becomes this skin's index.
     */
    public void addSkinId(int skinId) {
        skinIds.add(skinId);
    }

    public int getBackgroundDrawId() {
        return backgroundDrawId;
    }

    public int getBodyCount() {
        return body_count;
    }

    public int getBodyRadius() {
        return body_radius;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public IExtraDrawer getExtraDrawer() {
        return extraDrawer;
    }

    public float getLastPointY() {
        return last_point_y;
    }

    public float getMinAlpha() {
        return minAlpha;
    }

    public float getMinScale() {
        return min_scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public int getShadowOffsetX() {
        return shadowOffsetX;
    }

    /**
     * Returns the live list, so changes by the caller affect the builder.
     */
    public ArrayList<Integer> getSkinIds() {
        return skinIds;
    }

    public float getSubWidth() {
        return sub_Width;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public boolean isShowSpeed() {
        return showSpeed;
    }

    public boolean isShowStage() {
        return showStage;
    }

    public void setBackgroundDrawId(int backgroundDrawId) {
        this.backgroundDrawId = backgroundDrawId;
    }

    public void setBodyCount(int body_count) {
        this.body_count = body_count;
    }

    public void setBodyRadius(int body_radius) {
        this.body_radius = body_radius;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setExtraDrawer(IExtraDrawer extraDrawer) {
        this.extraDrawer = extraDrawer;
    }

    public void setLastPointY(float last_point_y) {
        this.last_point_y = last_point_y;
    }

    public void setMinScale(float min_scale) {
        this.min_scale = min_scale;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setShadowOffsetX(int shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public void setShowSpeed(boolean showSpeed) {
        this.showSpeed = showSpeed;
    }

    public void setShowStage(boolean showStage) {
        this.showStage = showStage;
    }

    public void setSubWidth(float sub_Width) {
        this.sub_Width = sub_Width;
    }
}
