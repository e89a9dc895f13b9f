/*
 * Sorts game objects into a 16 by 16 grid of OMeshInfo cells, so later code can work on one cell
 * at a time instead of the whole map. The constructor reads the map size from OGameConfig and sets
 * the static cell sizes and half extents. getMeshNum and the getMeshStart methods read those
 * statics, so an instance must be built before either is called. Building another instance
 * overwrites them. Each frame, callers clear the cells with resetAll or resetIndex, then refill
 * them through the add and refresh methods.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.effect.OKillInfo;
import com.talvavia.snake.online.main.food.MovingFood;
import com.talvavia.snake.online.main.food.OFoodInfo;

import java.util.ArrayList;

public class OMeshUtil {

    /**
     * Maps a world point to a row-major cell index, row times 16 plus column, with row 0 at the
     * top edge. Example with an 1600 by 1600 map: the half extents are 800 and the unit is 100.
     * Point (0, 0) gives transx = 800/100 + 1 = 9 and transy = 9, so the index is 8*16 + 8 = 136.
     * Point (-800, 800) gives index 0.
     */
    public static int getMeshNum(double x, double y) {
        int transx = (int) ((x + withHalfBorder) / unitx) + 1;
        if (transx > 16) transx = 16;
        // World y grows upward while rows count downward, so the distance is measured from the top
        // edge.
        int transy = (int) ((heightHalfBorder - y) / unity) + 1;
        int ret = (transy - 1) * 16 + transx - 1;
        // A column past the right border is clamped to the last column, then the index is clamped
        // to 0..len-1 as a whole, so off-map points still land in some cell.
        if (ret < 0) ret = 0;
        if (ret > len - 1) ret = len - 1;

        return ret;
    }

    /**
     * Cell count of the 16 by 16 grid. resetAll and resetIndex shadow it with the array length.
     */
    static int len = 16 * 16;
    public static double unitx, unity;//网格宽度
    /**
     * Half the map width and height. The map is centred on the origin, so x runs from
     * -withHalfBorder to +withHalfBorder.
     */
    public static double withHalfBorder, heightHalfBorder;

    /**
     * Cell size is the full map extent divided by 16 on each axis. Every cell gets its own empty
     * OMeshInfo.
     */
    public OMeshUtil() {
        withHalfBorder = OGameConfig.map_w / 2.0;
        heightHalfBorder = OGameConfig.map_h / 2.0;
        unitx = withHalfBorder * 2 / 16;
        unity = heightHalfBorder * 2 / 16;
        meshInfos = new OMeshInfo[len];
        for (int i = 0; i < len; i++) {
            OMeshInfo meshInfo= new OMeshInfo();
            meshInfos[i] = meshInfo;
        }
    }

    /**
     * One container per cell, indexed exactly as getMeshNum returns.
     */
    public OMeshInfo[] meshInfos;


    /**
     * Adds one body point with no isNormal filter, unlike the refresh methods.
     */
    public void addBodyMesh(OPointInfo point) {
        int meshNum = getMeshNum(point.x, point.y);
        meshInfos[meshNum].addBody(point);
    }

    /**
     * Buckets each food whose isNormal is true into its cell. Other entries are skipped, so they
     * never reach any cell.
     */
    public void refreshFoodMesh(ArrayList<OFoodInfo> foodInfoArrayList) {
        int count = foodInfoArrayList.size();
        for (int i = 0; i < count; i++) {
            OFoodInfo foodInfo = foodInfoArrayList.get(i);
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addFood(foodInfo);
            }
        }
    }

    /**
     * Same bucketing into the prop lists as refreshPropMesh, but it reads the foodInfo held by
     * each MovingFood.
     */
    public void refreshPropMeshMoving(ArrayList<MovingFood> foods) {
        int count = foods.size();
        for (int i = 0; i < count; i++) {
            OFoodInfo foodInfo = foods.get(i).foodInfo;
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addProp(foodInfo);
            }
        }
    }

    public void refreshPropMesh(ArrayList<OFoodInfo> foods) {
        int count = foods.size();
        for (int i = 0; i < count; i++) {
            OFoodInfo foodInfo =  foods.get(i);
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addProp(foodInfo);
            }
        }
    }

    public void refreshWreckMesh(ArrayList<OFoodInfo> foodInfoArrayList) {
        int count = foodInfoArrayList.size();
        for (int i = 0; i < count; i++) {
            OFoodInfo foodInfo = foodInfoArrayList.get(i);
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addWreck(foodInfo);

            }
        }
    }

    public void refreshMovingStarMeshMoving(ArrayList<MovingFood> foods) {
        int count = foods.size();
        for (int i = 0; i < count; i++) {
            OFoodInfo foodInfo = foods.get(i).foodInfo;
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addMovingStar(foodInfo);
            }
        }
    }
    public void refreshMovingStarMesh(ArrayList<OFoodInfo> foodInfoArrayList) {
        int count = foodInfoArrayList.size();
        for (int i = 0; i < count; i++) {
            OFoodInfo foodInfo = foodInfoArrayList.get(i);
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addMovingStar(foodInfo);
            }
        }
    }

    public void refreshKillEffectMesh(ArrayList<OKillInfo> killInfos) {
        int count = killInfos.size();
        for (int i = 0; i < count; i++) {
            OKillInfo info = killInfos.get(i);
            if (info.isNormal()) {
                int meshNum = getMeshNum(info.x, info.y);
                meshInfos[meshNum].addKillEffect(info);
            }
        }
    }

    /**
     * Calls reset on every cell. Compare resetIndex, which only rewinds the counters.
     */
    public void resetAll() {
        int len = meshInfos.length;
        for (int i = 0; i < len; i++) {
            meshInfos[i].reset();
        }
    }

    /**
     * Zeroes the six per-category index counters of every cell without calling reset on it.
     */
    public void resetIndex() {
        int len = meshInfos.length;
        for (int i = 0; i < len; i++) {
            meshInfos[i].bodyIndex =
                    meshInfos[i].foodIndex =
                            meshInfos[i].wreckIndex =
                                    meshInfos[i].killEffectIndex =
                                            meshInfos[i].movingStartIndex =
                                                    meshInfos[i].propIndex = 0;
        }
    }

    /**
     * Left edge of the cell's column, the inverse of the column part of getMeshNum. With the
     * 1600-wide map, cell 136 is in column 8, giving 8*100 - 800 = 0.
     */
    public static double getMeshStartX(int meshNum) {
        int startX = (meshNum % 16);
        return startX * unitx - withHalfBorder;
    }

    /**
     * Top edge of the cell's row. Cell 136 is in row 8, giving 800 - 8*100 = 0.
     */
    public static double getMeshStartY(int meshNum) {
        int startY = (meshNum / 16);
        return heightHalfBorder - startY * unity;
    }


    /**
     * Besides bucketing each point, marks a snake as on screen if any of its points is inside the
     * render area.
     */
    public void addBodyMesh(ArrayList<OPointInfo> arrayList) {
        int bodyCount = arrayList.size();
        for (int i = 0; i < bodyCount; i++) {
            OPointInfo pointInfo = arrayList.get(i);
            int num = OMeshUtil.getMeshNum(pointInfo.x, pointInfo.y);
            meshInfos[num].addBody(pointInfo);
            if (ScaleInfo.inRenderScreen(pointInfo.x, pointInfo.y)) {
                // Only ever set to true here, so clearing the flag between frames is left to the
                // caller.
                pointInfo.snakeInfo.isInScreen = true;
            }
        }
    }

    /**
     * The array overloads read only the first foodCount or movingCount entries, so later slots may
     * hold stale objects.
     */
    public void refreshFoodMesh(OFoodInfo[] foodInfos, int foodCount) {
        for (int i = 0; i < foodCount; i++) {
            OFoodInfo foodInfo = foodInfos[i];
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addFood(foodInfo);
            }
        }
    }

    public void refreshWreckMesh(OFoodInfo[] foodInfos, int foodCount) {
        for (int i = 0; i < foodCount; i++) {
            OFoodInfo foodInfo = foodInfos[i];
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addWreck(foodInfo);

            }
        }
    }

    public void refreshMovingStarMesh(MovingFood[] movingFoods, int movingCount) {
        for (int i = 0; i < movingCount; i++) {
            OFoodInfo foodInfo = movingFoods[i].foodInfo;
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addMovingStar(foodInfo);
            }
        }
    }

    public void refreshPropMesh(MovingFood[] movingFoods, int movingCount) {
        for (int i = 0; i < movingCount; i++) {
            OFoodInfo foodInfo = movingFoods[i].foodInfo;
            if (foodInfo.isNormal()) {
                int meshNum = getMeshNum(foodInfo.x, foodInfo.y);
                meshInfos[meshNum].addProp(foodInfo);
            }
        }
    }


    public void refreshKillEffectMesh(OKillInfo[] killInfos, int killCount) {
        for (int i = 0; i < killCount; i++) {
            OKillInfo info = killInfos[i];
            if (info.isNormal()) {
                int meshNum = getMeshNum(info.x, info.y);
                meshInfos[meshNum].addKillEffect(info);
            }
        }
    }
}
