/*
 * Holds the bonus map's texture, its center and its fixed size, and creates its paired calculate
 * and render objects. The render object loads glTexture, the calculate object turns center and
 * size into a quad, and setCenter invalidates that quad.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.map;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;

public class BonusMapObj extends GameObject<BonusMapCalculateObj, BonusMapRenderObj> {

    protected volatile GLTexture glTexture;
    protected volatile float centerX;
    protected volatile float centerY;
    protected float mapWidth;
    protected float mapHeight;
    protected float t;
    protected float s;

    public BonusMapObj(GLEngine glEngine, float px, float py){
        super(glEngine);
        mapWidth = px;
        mapHeight = py;
        t = 1.f;
        s = 1.f;
    }

    @Override
    public BonusMapCalculateObj onCreateLogicObject() {
        return new BonusMapCalculateObj(this);
    }

    @Override
    public BonusMapRenderObj onCreateRenderObject() {
        return new BonusMapRenderObj(this);
    }

    /**
     * Clears the built sprite data and resets the calculate object's flag, so the next
     * generateRendData rebuilds the vertices at the new center.
     */
    public void setCenter(float x, float y){
        this.centerX = x;
        this.centerY = y;
        getSpriteRendData().clear();
        getGameLogic().initRenderData.set(false);
    }

    public GLTexture getGlTexture() {
        return glTexture;
    }

}
