/*
 * Holds the contents of one grid cell as five arrays (body points, food, wrecks, kill effects,
 * sweets), each paired with an index that counts the filled slots and is the next write position.
 * Each add method appends at its index. When the array is full, it first replaces the array with a
 * copy one fixed step longer, so callers must re-read the array field after adding and read only
 * entries 0 to index minus one. Arrays never shrink: reset rewinds every index and nulls every
 * slot while keeping any enlarged length.
 */
package com.talvavia.snake.module.game.guidance.logic.collision;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.effect.GuideKillInfo;
import com.talvavia.snake.module.game.guidance.logic.food.GuideFoodInfo;
import com.talvavia.snake.module.game.guidance.logic.food.GuideSweetInfo;

public class GuideMeshInfo {

    /**
     * Each constant is both the starting length of its array and the amount added each time that
     * array grows.
     */
    private static final int PER_MESH_BODY_COUNT = 200;
    private static final int PER_MESH_FOOD_COUNT = 50;
    private static final int PER_MESH_WRECK_COUNT = 50;
    private static final int PER_MESH_KILL_COUNT = 50;

    public GuideKillInfo[] killInfos;

    public GuidePointInfo[] bodyInfos;
    public GuideFoodInfo[] wreckInfos;

    public GuideFoodInfo[] foodInfos;

    public GuideSweetInfo[] sweetInfos;

    /**
     * Each index counts the valid entries in its array. Slots at or past it are null after reset,
     * or may still hold references from an earlier fill when GuideMeshUtil.resetIndex rewound only
     * the indices.
     */
    public int foodIndex = 0;
    public int wreckIndex = 0;
    public int bodyIndex = 0;
    public int killEffectIndex = 0;
    public int sweetIndex = 0;

    public GuideMeshInfo() {
        //注意这个数量决定了能加载的怪数量或者food数量  需要全局控制
        foodInfos = new GuideFoodInfo[PER_MESH_FOOD_COUNT];
        wreckInfos = new GuideFoodInfo[PER_MESH_WRECK_COUNT];
        //注意这个数量决定了能加载的线条数量  需要全局控制
        bodyInfos = new GuidePointInfo[PER_MESH_BODY_COUNT];
        killInfos = new GuideKillInfo[PER_MESH_KILL_COUNT];
        // The sweet array reuses the food count for both its starting length and its growth step.
        sweetInfos = new GuideSweetInfo[PER_MESH_FOOD_COUNT];
    }


    public void addBody(GuidePointInfo Snake) {
        int len = bodyInfos.length;
        // Example: with 200 slots, the 201st add sees bodyIndex 200, builds a 400-slot array,
        // copies the 200 existing entries and then writes at slot 200.
        if (bodyIndex >= len) {
            GuidePointInfo[] newArray = new GuidePointInfo[len + PER_MESH_BODY_COUNT];
            System.arraycopy(bodyInfos, 0, newArray, 0, len);
            bodyInfos = newArray;


            LogUtils.i("999", "----->bodyarray expand len=" + len + " index=" + bodyIndex);
        }

        bodyInfos[bodyIndex] = Snake;
        bodyIndex++;
    }


    public void addFood(GuideFoodInfo food) {
        int len = foodInfos.length;
        if (foodIndex >= len) {
            GuideFoodInfo[] newArray = new GuideFoodInfo[len + PER_MESH_FOOD_COUNT];
            System.arraycopy(foodInfos, 0, newArray, 0, len);
            foodInfos = newArray;

            LogUtils.i("999", "----->foodarray expand len=" + len + " index=" + foodIndex);
        }
        foodInfos[foodIndex] = food;
        foodIndex++;
    }

    public void addKillEffect(GuideKillInfo kill) {
        int len = killInfos.length;
        if (killEffectIndex >= len) {
            GuideKillInfo[] newArray = new GuideKillInfo[len + PER_MESH_KILL_COUNT];
            System.arraycopy(killInfos, 0, newArray, 0, len);
            killInfos = newArray;

            LogUtils.e("999", "----->killInfos expand len=" + len + " index=" + killEffectIndex);
        }
        killInfos[killEffectIndex] = kill;
        killEffectIndex++;
    }

    public void addSweet(GuideSweetInfo sweet) {
        int len = sweetInfos.length;
        if (sweetIndex >= len) {
            // Grows the same way as the other arrays, but without a log line.
            GuideSweetInfo[] newArray = new GuideSweetInfo[len + PER_MESH_FOOD_COUNT];
            System.arraycopy(sweetInfos, 0, newArray, 0, len);
            sweetInfos = newArray;

        }
        sweetInfos[sweetIndex] = sweet;
        sweetIndex++;
    }

    public void addWreck(GuideFoodInfo dirt) {
        int len = wreckInfos.length;
        if (wreckIndex >= len) {
            GuideFoodInfo[] newArray = new GuideFoodInfo[len + PER_MESH_WRECK_COUNT];
            System.arraycopy(wreckInfos, 0, newArray, 0, len);
            wreckInfos = newArray;

            LogUtils.i("999", "----->wreckArray expand len=" + len + " index=" + wreckIndex);
        }
        wreckInfos[wreckIndex] = dirt;
        wreckIndex++;
    }

    /**
     * 重置使用index,有可能扩大了
     */
    public void reset() {
        // Indices are rewound first. The loops then null every slot up to each array's current
        // length, grown or not, so entries from the last fill are no longer referenced.
        foodIndex = 0;
        bodyIndex = 0;
        wreckIndex = 0;
        killEffectIndex = 0;
        sweetIndex = 0;

        int len = bodyInfos.length;
        for (int i = 0; i < len; i++) {
            bodyInfos[i] = null;
        }
        len = foodInfos.length;
        for (int i = 0; i < len; i++) {
            foodInfos[i] = null;
        }
        len = wreckInfos.length;
        for (int i = 0; i < len; i++) {
            wreckInfos[i] = null;
        }
        len = killInfos.length;
        for (int i = 0; i < len; i++) {
            killInfos[i] = null;
        }
        len = sweetInfos.length;
        for (int i = 0; i < len; i++) {
            sweetInfos[i] = null;
        }
    }

}
