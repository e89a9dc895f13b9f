/*
 * Holds the placement and display state of the single-player door bonus: map size, centre, an
 * around tag with offsets, half width, alpha, and GL-unit door sizes and map bounds that
 * DoorBonusRenderObj.loadRenderData fills in. The tag, offset and centre setters clear the sprite
 * render data after storing their values. The logic and render objects are a DoorCalculateObj and
 * a DoorBonusRenderObj, each built around this same instance.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.door;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;

/**
 * 单人模式 周围奖励
 */

public class DoorBonusObj extends GameObject<DoorCalculateObj,DoorBonusRenderObj> {
    protected volatile int aroundTag;

    protected volatile float centerX;
    protected volatile float centerY;
    protected volatile float doorHalfWidth;

    protected volatile float offsetX = 0;
    protected volatile float offsetY = 0;

    /**
     * Starts just below full opacity, at 0.999.
     */
    protected volatile float alpha = 1 - 0.001f;

    /**
     * GL-unit door sizes, written only by DoorBonusRenderObj.loadRenderData and zero until it has
     * run.
     */
    protected float glDoorW;
    protected float glDoorH;
    protected float glEmptyH;
    protected float glBorderH;

    protected float mapWidth;
    protected float mapHeight;

    /**
     * Map bounds centred on the origin, also set in loadRenderData: a mapWidth of 10 gives
     * bonusLeft -5 and bonusRight 5.
     */
    protected float bonusLeft;
    protected float bonusTop;
    protected float bonusRight;
    protected float bonusBottom;

    public DoorBonusObj(GLEngine glEngine,float width,float height) {
        super(glEngine);
        this.mapWidth = width;
        this.mapHeight = height;

        // Reserves eight sprite slots in the render data.
        getSpriteRendData().setSpriteCount(8);
    }

    public void setAroundTag(int aroundTag,float offsetX,float offsetY) {
        this.aroundTag = aroundTag;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Discards sprite data built for the previous tag and offset.
        getSpriteRendData().clear();
    }

    public void setCenter(float x, float y){
        this.centerX = x;
        this.centerY = y;
        getSpriteRendData().clear();
    }

    @Override
    public DoorCalculateObj onCreateLogicObject() {
        return new DoorCalculateObj(this);
    }

    @Override
    public DoorBonusRenderObj onCreateRenderObject() {
        return new DoorBonusRenderObj(this);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setHalfDoorWidth(float halfDoorWidth) {
        this.doorHalfWidth = halfDoorWidth;
    }
}
