/*
 * Keeps discarded food objects for reuse in first-in, first-out order. popFoodInfo returns null
 * when the pool is empty, so callers must then build a new object themselves.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

import java.util.ArrayList;

/**
 * 复用 废弃对象
 */
public  class GuideRecyclePool {

    public ArrayList<GuideFoodInfo> recycleArray = new ArrayList<>();

    /**
     * 清空
     */
    public void clear() {
        recycleArray.clear();
    }

    /**
     * @param paramRecycleInfo 回收废弃对象
     */
    public void push(GuideFoodInfo paramRecycleInfo) {
        recycleArray.add(paramRecycleInfo);
    }

    /**
     *  @return recycleArray的第一个元素, 为空时返回null
     */
    public GuideFoodInfo popFoodInfo() {

        if(recycleArray.size() > 0){
            return recycleArray.remove(0);
        }

        return null;
    }
}
