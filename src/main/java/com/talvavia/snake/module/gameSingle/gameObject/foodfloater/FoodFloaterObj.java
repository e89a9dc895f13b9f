/*
 * Owns the active floating-food list and a pool of spare FoodFloaterInfo objects.
 * addFoodFloaterInfo takes from the pool or makes a new one, fills it and appends it. The
 * calculate side removes dead floaters and passes them to recycle, which resets them and returns
 * them to the pool. Pool access is locked on mRecycle, but the active list is not locked.
 * isAvailable gates both filling and drawing.
 */
package com.talvavia.snake.module.gameSingle.gameObject.foodfloater;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.module.gameSingle.animInfo.foodfloater.FoodFloaterInfo;
import com.talvavia.snake.module.gameSingle.gameController.other.foodfloater.FoodFloaterManager;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FoodFloaterObj extends GameObject<FoodFloaterCalculateObj, FoodFloaterRenderObj> implements IAvailable {

    private final List<FoodFloaterInfo> mFoodFloaterInfoList;
    private final List<FoodFloaterInfo> mRecycle = new ArrayList<>();
    private final MeshUtil mMeshUtil;
    //所有相关开关
    protected FoodFloaterManager mFoodFloaterManager;
    protected AtlasTextureCache mFloaterTextureCache;
    public float mBaseFoodRadius;

    public FoodFloaterObj(GLEngine gLEngine, MeshUtil mMeshUtil, FoodFloaterManager mFoodFloaterManager) {
        super(gLEngine);

        mFoodFloaterInfoList = new ArrayList<>();
        this.mFoodFloaterManager = mFoodFloaterManager;
        this.mMeshUtil = mMeshUtil;
    }

    /**
     * x,y 世界坐标系
     */
    public void addFoodFloaterInfo(float x, float y, double r, int floaterId, double range, int dropNum, int dropScore, int bornType) {
        // A pooled object was reset by resetStatusNormal on recycle, and the fields set below are
        // overwritten; every new floater starts at speed 0.015.
        FoodFloaterInfo info = getFoodFloaterInfo();
        info.setStartXY(x, y);
        info.r = r;
        info.setSpeed(0.015);
        info.floaterId = floaterId;
        info.range = range;
        info.setScore(dropNum, dropScore);
        info.bornType = bornType;

        mFoodFloaterInfoList.add(info);
    }

    protected FoodFloaterInfo getFoodFloaterInfo() {
        FoodFloaterInfo foodFloaterInfo;
        // Both taking from and returning to the pool lock mRecycle, so the two never interleave.
        synchronized (mRecycle) {
            int size = mRecycle.size();
            if (size > 0) {
                // Taking from the end makes removal O(1) on an ArrayList.
                foodFloaterInfo = mRecycle.remove(size - 1);
                return foodFloaterInfo;
            }
        }
        return new FoodFloaterInfo();
    }

    protected void recycle(FoodFloaterInfo foodFloaterInfo) {
        // Null is ignored, so a caller can pass a removed entry straight in.
        if (foodFloaterInfo == null) return;
        foodFloaterInfo.resetStatusNormal();
        synchronized (mRecycle) {
            mRecycle.add(foodFloaterInfo);
        }
    }

    /**
     * Keeps only floaters with bornType 1, plus any null entries; the rest are removed through the
     * iterator, which avoids ConcurrentModificationException, and then pooled.
     */
    public void recycleWaveFloater() {
        FoodFloaterInfo foodFloaterInfo;
        for (Iterator<FoodFloaterInfo> iterator = mFoodFloaterInfoList.iterator(); iterator
                .hasNext(); ) {
            foodFloaterInfo  = iterator.next();
            if (foodFloaterInfo!=null&&foodFloaterInfo.bornType!=1) {
                iterator.remove();
                recycle(foodFloaterInfo);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // release empties both the active list and the pool.
        mFoodFloaterInfoList.clear();
        synchronized (mRecycle) {
            mRecycle.clear();
        }
    }

    @Override
    public FoodFloaterCalculateObj onCreateLogicObject() {
        return new FoodFloaterCalculateObj(this);
    }

    @Override
    public FoodFloaterRenderObj onCreateRenderObject() {
        return new FoodFloaterRenderObj(this);
    }

    public List<FoodFloaterInfo> getFoodFloaterInfoList() {
        return mFoodFloaterInfoList;
    }

    public MeshUtil getMeshUtil() {
        return mMeshUtil;
    }

    @Override
    public boolean isAvailable() {
        // Any non-empty list counts as available, even if every floater is off-screen.
        return mFoodFloaterInfoList.size() > 0;
    }

    public void reset() {
        // Unlike recycleWaveFloater, reset drops the active floaters without returning them to the
        // pool.
        mFoodFloaterInfoList.clear();
    }
}
