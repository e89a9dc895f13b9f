/*
 * Stores, for one grid cell, references to the body points, food, wreck food, kill effects, moving
 * stars and props located in it. Each add method writes at its own count and grows that array by
 * its initial size when full. reset sets every count to zero and nulls every slot so the cell can
 * be refilled, and any grown capacity is kept. Each array is valid only below its matching index.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.online.main.effect.OKillInfo;
import com.talvavia.snake.online.main.food.OFoodInfo;

public class OMeshInfo {

    /**
     * These sizes are both the starting capacities and the linear growth steps, e.g. body storage
     * goes 200, 400, 600.
     */
    private static final int PER_MESH_FOOD_COUNT = 50;      // 每份网格的数据（普通食物）
    private static final int PER_MESH_BODY_COUNT = 200;      // 每份网格的数据（蛇身体的节数）
    private static final int PER_MESH_WRECK_COUNT = 25;     // 每份网格的数据(蛇死亡时，身体转换的食物)
    private static final int PER_MESH_KILL_COUNT = 25;      // 每份网格的数据(击杀特效数组)
    private static final int PER_MESH_MOVING_STAR_COUNT = 5;//每份网格内飞行的闪光的数据
    private static final int PER_MESH_PROP_COUNT = 5;       // 每份网格内道具的数据

    public OPointInfo[] bodyInfos = new OPointInfo[PER_MESH_BODY_COUNT];          // 身体空间
    public OFoodInfo[] foodInfos = new OFoodInfo[PER_MESH_FOOD_COUNT];         // 网格食物数组
    public OFoodInfo[] wreckInfos = new OFoodInfo[PER_MESH_WRECK_COUNT];        // 网格转换的食物数组
    public OKillInfo[] killInfos = new OKillInfo[PER_MESH_KILL_COUNT];         // 击杀数据
    public OFoodInfo[] movingStarInfos = new OFoodInfo[PER_MESH_MOVING_STAR_COUNT];// 飞行的闪光
    public OFoodInfo[] propInfos = new OFoodInfo[PER_MESH_PROP_COUNT];       // 道具的数据


    /**
     * Each index counts the filled slots in its array and is the next write position.
     */
    public int foodIndex = 0;
    public int wreckIndex = 0;
    public int bodyIndex = 0;
    public int killEffectIndex = 0;
    public int movingStartIndex = 0;
    public int propIndex = 0;

    public void addFood(OFoodInfo foodInfo) {
        int length = foodInfos.length;
        // Growth happens only when the array is exactly full, e.g. a 51st food on a 50-slot array
        // copies the 50 entries into a 100-slot array before writing.
        if (foodIndex >= length) {  // 扩大数组
            int expandCount = PER_MESH_FOOD_COUNT;
            OFoodInfo[] foodInfoArray = new OFoodInfo[length + expandCount];
            System.arraycopy(foodInfos, 0, foodInfoArray, 0, length);
            foodInfos = foodInfoArray;
            LogUtils.e("999", "----->foodarray expand len=" + length + " index=" + foodIndex);
        }

        foodInfos[foodIndex] = foodInfo;
        foodIndex++;
    }

    /**
     * Same append-and-grow pattern as addFood, in steps of 200.
     */
    public void addBody(OPointInfo pointInfo) {
        int length = bodyInfos.length;
        if (bodyIndex >= length) {  // 扩大数组
            int expandCount = PER_MESH_BODY_COUNT;
            OPointInfo[] bodyInfoArray = new OPointInfo[length + expandCount];
            System.arraycopy(bodyInfos, 0, bodyInfoArray, 0, length);
            bodyInfos = bodyInfoArray;
            LogUtils.e("999", "----->bodyarray expand len=" + length + " index=" + bodyIndex);
        }

        bodyInfos[bodyIndex] = pointInfo;
        bodyIndex++;
    }

    /**
     * Same append-and-grow pattern, in steps of 25.
     */
    public void addWreck(OFoodInfo wreckInfo) {
        int length = wreckInfos.length;
        if (wreckIndex >= length) {  // 扩大数组
            int expandCount = PER_MESH_WRECK_COUNT;
            OFoodInfo[] wreckInfoArray = new OFoodInfo[length + expandCount];
            System.arraycopy(wreckInfos, 0, wreckInfoArray, 0, length);
            wreckInfos = wreckInfoArray;
            LogUtils.e("999", "----->wreckArray expand len=" + length + " index=" + wreckIndex);
        }

        wreckInfos[wreckIndex] = wreckInfo;
        wreckIndex++;
    }

    /**
     * Same append-and-grow pattern for kill effects, in steps of 25.
     */
    public void addKillEffect(OKillInfo info) {
        int length = killInfos.length;
        if (killEffectIndex >= length) {
            int expandCount = PER_MESH_KILL_COUNT;
            OKillInfo[] killEffectArray = new OKillInfo[length + expandCount];
            System.arraycopy(killInfos, 0, killEffectArray, 0, length);
            killInfos = killEffectArray;
            LogUtils.e("999", "----->killInfos expand len=" + length + " index=" + killEffectIndex);
        }

        killInfos[killEffectIndex] = info;
        killEffectIndex++;
    }

    /**
     * Same pattern, in steps of 5; the index field is named movingStartIndex.
     */
    public void addMovingStar(OFoodInfo info) {
        int length = movingStarInfos.length;
        if (movingStartIndex >= length) {
            int expandCount = PER_MESH_MOVING_STAR_COUNT;
            OFoodInfo[] movingArray = new OFoodInfo[length + expandCount];
            System.arraycopy(movingStarInfos, 0, movingArray, 0, length);
            movingStarInfos = movingArray;
            LogUtils.e("999", "----->movingStarInfos expand len=" + length + " index=" + movingStartIndex);
        }

        movingStarInfos[movingStartIndex] = info;
        movingStartIndex++;
    }

    /**
     * Same pattern for props, in steps of 5.
     */
    public void addProp(OFoodInfo propInfo) {
        int length = propInfos.length;
        if (propIndex >= length) {
            int expandCount = PER_MESH_PROP_COUNT;
            OFoodInfo[] propInfoArray = new OFoodInfo[length + expandCount];
            System.arraycopy(propInfos, 0, propInfoArray, 0, length);
            propInfos = propInfoArray;
            LogUtils.e("999", "----->propInfos expand len=" + length + " index=" + propIndex);
        }

        propInfos[propIndex] = propInfo;
        propIndex++;
    }

    /**
     * Nulls every slot over the full current length, including grown capacity, so cleared
     * references are not kept alive.
     */
    private void clearArray(Object[] objArray) {
        int objArrayCount = objArray.length;
        for (int i = 0; i < objArrayCount; i++) {
            objArray[i] = null;
        }
    }

    /**
     * Counts are reset before the arrays are cleared; the arrays keep their enlarged size, so
     * later fills need not grow again.
     */
    public void reset() {
        foodIndex = 0;
        bodyIndex = 0;
        wreckIndex = 0;
        killEffectIndex = 0;
        movingStartIndex = 0;
        propIndex = 0;

        clearArray(bodyInfos);
        clearArray(foodInfos);
        clearArray(wreckInfos);
        clearArray(killInfos);
        clearArray(movingStarInfos);
        clearArray(propInfos);
    }

}
