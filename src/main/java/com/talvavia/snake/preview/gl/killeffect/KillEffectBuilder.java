/*
 * Holds the settings KillEffectFactory reads on each draw: the ordered list of kill effect ids,
 * the quad width and height before conversion to GL size, the index of the centred effect, a
 * horizontal scroll offset and an optional background drawable id.
 */
package com.talvavia.snake.preview.gl.killeffect;

import java.util.ArrayList;

public class KillEffectBuilder {

    private int currentIndex;//当前显示下标
    /**
     * Zero means no background; the factory checks this only when it first creates its sprites.
     */
    private int backgroundDrawId;
    private float width, height;
    /**
     * Counted in whole view widths, because the factory multiplies it by twice the viewport's GL
     * width rate.
     */
    private float offsetX;
    /**
     * The getter returns this list itself, so ids added later still show up in the factory; list
     * order gives each effect its horizontal slot.
     */
    private ArrayList<Integer> kill_effect_ids = new ArrayList<>();

    public void addKillEffectId(int kill_effect_id) {
        kill_effect_ids.add(kill_effect_id);
    }

    public int getBackgroundDrawId() {
        return backgroundDrawId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public float getHeight() {
        return height;
    }

    public ArrayList<Integer> getKill_effect_ids() {
        return kill_effect_ids;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getWidth() {
        return width;
    }

    public void setBackgroundDrawId(int backgroundDrawId) {
        this.backgroundDrawId = backgroundDrawId;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
