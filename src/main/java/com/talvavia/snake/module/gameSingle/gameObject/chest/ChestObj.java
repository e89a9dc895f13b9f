/*
 * Holds a chest's position, its sprite sizes and its collision rectangle, and hands availability
 * and the chest state over to the ChestManager. ChestRenderObj fills in the sizes and the two
 * atlas caches when it loads. ChestCalculateObj reads them on every frame.
 */
package com.talvavia.snake.module.gameSingle.gameObject.chest;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestDataModel;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestManager;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

public class ChestObj extends GameObject<ChestCalculateObj, ChestRenderObj> implements IAvailable {
    /**
     * Read by the calculate pass. volatile makes position writes from other threads visible to it.
     */
    protected volatile float x,y;
    /**
     * Half extents of the collision rectangle, set by ChestRenderObj.loadRenderData.
     */
    protected float realRw, realRh;
    /**
     * Quad half sizes: 1 for the ring and hole, 2 for the closed chest, 3 for the open chest.
     */
    protected float rw1, rh1,rw2, rh2,rw3,rh3;
    private GLRect glRect = new GLRect();
    private MeshUtil mMeshUtil;
    private ChestManager mChestManager;

    protected AtlasTextureCache mChestTextureCache;
    protected AtlasTextureCache mOpenChestTextureCache;

    public ChestObj(GLEngine glEngine, MeshUtil meshUtil, ChestManager chestManager) {
        super(glEngine);
        mMeshUtil = meshUtil;
        mChestManager = chestManager;
    }

    public void setChestPos(float x,float y){
        this.x = x;
        this.y = y;
        // The rectangle spans x ± realRw and y ± realRh. Called before the render data is loaded,
        // these extents are 0 and the rectangle has no area.
        glRect.setRect(x - realRw, x + realRw, y + realRh, y - realRh);
        // Clears previously built sprite data so the next pass starts fresh.
        reset();
    }

    @Override
    public ChestCalculateObj onCreateLogicObject() {
        return new ChestCalculateObj(this);
    }

    @Override
    public ChestRenderObj onCreateRenderObject() {
        return new ChestRenderObj(this);
    }

    public ChestManager getChestManager() {
        return mChestManager;
    }

    public GLRect getChestRect(){
        return glRect;
    }

    public MeshUtil getMeshUtil() {
        return mMeshUtil;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public boolean isAvailable() {
        // Any state except StateNone counts as available, but the calculate pass only writes
        // sprites for the closed and opening states.
        return !(mChestManager.getChestDataModel().state == ChestDataModel.StateNone);
    }

    public void reset() {
        getSpriteRendData().clear();
    }
}
