/*
 * Keeps the bonus numbers now on screen and a pool of finished ones for reuse. addNum takes an
 * entry from the pool, places and sizes it, and adds it to the live list. BNumCalculateObject
 * walks that list each frame and returns finished entries through addRecyclerBNumInfo. The unit
 * sizes are rw1/rh1 for normal numbers and rw2/rh2 for big ones, and BNumRenderObject sets them
 * when its render data loads.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.score;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BNumInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;

import java.util.ArrayList;
import java.util.List;

public class BNumObj extends GameObject<BNumCalculateObject, BNumRenderObject> {

    private List<BNumInfo> bNumInfoList = new ArrayList<BNumInfo>();
    private List<BNumInfo> recyclerList = new ArrayList<BNumInfo>();
    private float rw1;
    private float rh1;
    private float rh2;
    private float rw2;

    public BNumObj(GLEngine glEngine) {
        super(glEngine);
    }


    public void addNum(boolean isBigNum, int num, float x, float y) {
        // Before the render object has loaded, the unit sizes are still zero, so requests are
        // dropped rather than queued.
        if (!((BNumRenderObject) getGameRender()).isInitRender.get()) return;
        if (GameConfig.seine_mode) return;
        final BNumInfo info = getRecyclerBNunInfo();
        info.x = x;
        info.y = y;
        info.z = isBigNum ? 2 : 1;
        info.setUnitSize(isBigNum ? rw2 : rw1, isBigNum ? rh2 : rh1);
        info.setNum(isBigNum, num);
        bNumInfoList.add(info);
    }

    /**
     * Reuses the oldest pooled entry after a reset, and creates a new one when the pool is empty
     * or its head is null.
     */
    BNumInfo getRecyclerBNunInfo() {
        if (recyclerList.size() > 0) {
            BNumInfo info = recyclerList.remove(0);
            if (info != null) {
                info.reset();
            } else {
                info = new BNumInfo();
            }
            return info;
        } else {
            return new BNumInfo();
        }
    }

    @Override
    public void release() {
        // Both lists are emptied, so entries still on screen are discarded rather than pooled.
        super.release();
        bNumInfoList.clear();
        recyclerList.clear();
    }

    @Override
    public BNumCalculateObject onCreateLogicObject() {
        return new BNumCalculateObject(this);
    }

    @Override
    public BNumRenderObject onCreateRenderObject() {
        return new BNumRenderObject(this);
    }

    public void addRecyclerBNumInfo(BNumInfo nBNumInfo) {
        if (nBNumInfo == null) return;
        recyclerList.add(nBNumInfo);
    }

    public List<BNumInfo> getBNumInfoList() {
        return bNumInfoList;
    }

    public void setRw1(float rw1) {
        this.rw1 = rw1;
    }

    public void setRh1(float rh1) {
        this.rh1 = rh1;
    }

    public void setRh2(float rh2) {
        this.rh2 = rh2;
    }

    public void setRw2(float rw2) {
        this.rw2 = rw2;
    }

}
