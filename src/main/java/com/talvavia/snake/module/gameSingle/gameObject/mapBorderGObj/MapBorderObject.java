/*
 * Holds the border settings that its calculate and render objects read: which edge is open, which
 * edge can be passed through, and how thick the border is. Setting either tag clears the calculate
 * object's done flag, so the border geometry is rebuilt on the next frame.
 */
package com.talvavia.snake.module.gameSingle.gameObject.mapBorderGObj;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;

public class MapBorderObject extends
        GameObject<MapBorderCalculateObject, MapBorderRenderObject> {

    /**
     * 边的编号:
     * 0 代表左边
     * 1 代表上边
     * 2 代表右边
     * 3 代表下边
     */
    protected volatile int aroundTag = -1;  //当前游戏无边界的边。 -1：四边都有边界。
    /**
     * Uses the same edge numbers as aroundTag; -1 means no edge can be passed through.
     */
    protected volatile int throughWallTag = -1; //可穿墙的那一条边
    protected float bonusW, halfBonusW;
    protected float bonusH, halfBonusH;
    /**
     * Set in GL units by MapBorderRenderObject when it loads the texture, and read by the
     * calculate object for the strip width.
     */
    protected float glBorderH; //边界厚度

    public MapBorderObject(GLEngine glEngine, float wBonus, float hBonus) {
        super(glEngine);
        bonusW = wBonus;
        bonusH = hBonus;
        halfBonusW = wBonus * 0.5f;
        halfBonusH = hBonus * 0.5f;
    }

    public void setAroundTag(int aroundTag) {
        this.aroundTag = aroundTag;
        getGameLogic().resetData();
    }

    public void setThroughWallTag(int throughWallTag) {
        this.throughWallTag = throughWallTag;
        getGameLogic().resetData();
    }

    @Override
    public MapBorderCalculateObject onCreateLogicObject() {
        return new MapBorderCalculateObject(this);
    }

    @Override
    public MapBorderRenderObject onCreateRenderObject() {
        return new MapBorderRenderObject(this);
    }


}
