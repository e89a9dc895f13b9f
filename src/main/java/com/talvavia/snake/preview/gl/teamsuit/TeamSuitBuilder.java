/*
 * Holds the settings that TeamSuitSnakeFactory reads when it draws a team-suit snake preview: the
 * suit and its color ids, the background resource, body count and radius, scale floor, horizontal
 * offsets and the stage, shadow and speed toggles. Values go in through plain setters and come
 * back through getters, and no setter checks its input. The factory builds its snakes once per
 * builder, so colors or body settings changed afterwards are not picked up until a builder is set
 * again.
 */
package com.talvavia.snake.preview.gl.teamsuit;

import com.talvavia.snake.preview.gl.skin.IExtraDrawer;

import java.util.ArrayList;

public class TeamSuitBuilder {
    private int suitId;
    private int backgroundDrawId;

    /**
     * Floor for the preview scale; the factory interpolates from 1 down to this as offsetX goes
     * from 0 to 1, e.g. 0.6 with offsetX 0.5 gives 1 - 0.4 * 0.5 = 0.8.
     */
    private float min_scale = 0.6f;
    /**
     * Has no setter, so every builder keeps 0.5.
     */
    private float minAlpha = 0.5f;

    /**
     * Spacing in screen units; the factory converts it to GL size and multiplies it by offsetX to
     * slide the snake sideways.
     */
    private float sub_Width;
    private int shadowOffsetX;//组队皮肤倒影的x轴偏移量，默认0
    /**
     * The factory draws a snake only while this is below the number of colors added.
     */
    private int currentIndex;//当前选中
    /**
     * A fraction of the view height, not pixels: the factory multiplies it by the viewport height
     * before converting to a GL y.
     */
    private float last_point_y;
    /**
     * One snake is built per entry, in insertion order; duplicates give duplicate snakes and an
     * empty list leaves only the background.
     */
    private ArrayList<Integer> suitColorIdList = new ArrayList<>();

    /**
     * Screen-unit body size used only when the factory first builds the body points.
     */
    private int body_count;
    private int body_radius;

    /**
     * Swipe progress used in the scale formula and not clamped; rotation is allowed only while it
     * is exactly 0.
     */
    private float offsetX;

    /**
     * Stage and speed are drawn by default and shadow is off; showShadow also decides whether
     * shadow snakes and their sprite are created at all.
     */
    private boolean showStage = true;
    private boolean showShadow = false;
    private boolean showSpeed = true;

    /**
     * Optional hook the factory calls after drawing the snake; null skips it.
     */
    private IExtraDrawer extraDrawer;

    /**
     * Appends without checking for duplicates.
     */
    public void addSuitColorId(int colorId) {
        suitColorIdList.add(colorId);
    }


    public void setSuitId(int suitId) {
        this.suitId = suitId;
    }

    public int getSuitId() {
        return suitId;
    }

    public int getBackgroundDrawId() {
        return backgroundDrawId;
    }

    public float getMinScale() {
        return min_scale;
    }

    public float getMinAlpha() {
        return minAlpha;
    }

    public float getSubWidth() {
        return sub_Width;
    }

    public int getShadowOffsetX() {
        return shadowOffsetX;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public float getLastPointY() {
        return last_point_y;
    }

    /**
     * Returns the field itself, so callers can change the list the factory will read.
     */
    public ArrayList<Integer> getSuitColorIdList() {
        return suitColorIdList;
    }

    public int getBodyCount() {
        return body_count;
    }

    public int getBodyRadius() {
        return body_radius;
    }

    public float getOffsetX() {
        return offsetX;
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

    public IExtraDrawer getExtraDrawer() {
        return extraDrawer;
    }

    public void setBackgroundDrawId(int backgroundDrawId) {
        this.backgroundDrawId = backgroundDrawId;
    }

    public void setMinScale(float min_scale) {
        this.min_scale = min_scale;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setSubWidth(float sub_Width) {
        this.sub_Width = sub_Width;
    }

    public void setShadowOffsetX(int shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setLastPointY(float last_point_y) {
        this.last_point_y = last_point_y;
    }

    public void setBodyCount(int body_count) {
        this.body_count = body_count;
    }

    public void setBodyRadius(int body_radius) {
        this.body_radius = body_radius;
    }

    public void setShowStage(boolean showStage) {
        this.showStage = showStage;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public void setShowSpeed(boolean showSpeed) {
        this.showSpeed = showSpeed;
    }

    public void setExtraDrawer(IExtraDrawer extraDrawer) {
        this.extraDrawer = extraDrawer;
    }
}
