/*
 * Holds the shared state of a black-hole bonus: its position, the tik side and offset, and the
 * sizes and box atlas. BHoleRenderObject fills these in loadRenderData, and BHoleCalculateObject
 * reads them each frame. Both helpers are built through onCreateLogicObject and
 * onCreateRenderObject, each given this object.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.hole;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusResModel;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;

public class BHoleObj extends GameObject<BHoleCalculateObject, BHoleRenderObject> {
    protected BonusResModel mResModel;

    /**
     * Volatile, so a write from one thread is seen by reads on another.
     */
    protected volatile float x, y;

    protected volatile int aroundTag;// 0左 1上 2右 3下
    protected volatile float offsetX = 0f;// 开关偏移
    protected volatile float offsetY = 0f;
    protected volatile float mBoxRW;// 箱子寬
    protected volatile float mBoxRH;// 箱子高
    protected volatile float doorHalfWidth;// 开关的半宽
    protected float glTikH;// 挡板高
    protected volatile AtlasTextureCache mBoxTextureCache;
    protected volatile int mTextureSize = 0;// 纹理个数，不带箱子时为5，带箱子时为2

    protected float rw1, rh1;// 没有箱子时不旋转层的尺寸
    protected float rw2, rh2;// 没有箱子时旋转层的尺寸

    public BHoleObj(GLEngine engine, BonusResModel mResModel) {
        super(engine);
        this.mResModel = mResModel;
        // Five is the most sprites either mode uses: four hole layers plus the tik.
        getSpriteRendData().setSpriteCount(5);
    }

    public void setAroundTag(int aroundTag, float offsetX, float offsetY) {
        this.aroundTag = aroundTag;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setHolePos(float x, float y) {
        this.x = x;
        this.y = y;
        // Clears the built sprite data whenever the hole is moved.
        reset();
    }

    @Override
    public BHoleCalculateObject onCreateLogicObject() {
        return new BHoleCalculateObject(this);
    }

    @Override
    public BHoleRenderObject onCreateRenderObject() {
        return new BHoleRenderObject(this);
    }


    @Override
    public void release() {
        super.release();
        // do not need release
    }

    public void reset() {
        getSpriteRendData().clear();
    }

    public void setDoorHalfWidth(float doorHalfWidth) {
        this.doorHalfWidth = doorHalfWidth;
    }
}
