/*
 * Buckets game objects into an M by N grid laid over the map, so collision checks can look only at
 * nearby cells. The constructor computes cell sizes from the map half-extents and creates one
 * GuideMeshInfo per cell. The refresh methods then append each item whose isNormal() is true to
 * the cell that getMeshNum gives for its position. Cells are numbered row by row from the top-left
 * corner, with y decreasing downward. Filling only appends, so resetAll or resetIndex must run
 * before each new round.
 */
package com.talvavia.snake.module.game.guidance.logic.collision;

import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuideMapBorderContacts;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.effect.GuideKillInfo;
import com.talvavia.snake.module.game.guidance.logic.food.GuideFoodInfo;
import com.talvavia.snake.module.game.guidance.logic.food.GuideSweetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 网格，加速碰撞
 */

public class GuideMeshUtil {
    /**
     * These static values are shared by the static lookup methods and are recomputed on every
     * constructor call, so lookups use the sizes from the latest construction.
     */
    private static float widthHalfBorder = GuideMapBorderContacts.widthHalfBorder();
    private static float heightHalfBorder = GuideMapBorderContacts.heightHalfBorder();
    private static float unitx = widthHalfBorder * 2 / GuideGameConfig.M;
    private static float unity = heightHalfBorder * 2 / GuideGameConfig.N;

    public GuideMeshInfo[] meshInfos;
    //网格总数
    static int len = GuideGameConfig.M * GuideGameConfig.N;

    public GuideMeshUtil() {

        widthHalfBorder = GuideMapBorderContacts.widthHalfBorder();
        heightHalfBorder = GuideMapBorderContacts.heightHalfBorder();

        unitx = widthHalfBorder * 2 / GuideGameConfig.M;
        unity = heightHalfBorder * 2 / GuideGameConfig.N;

        meshInfos = new GuideMeshInfo[len];
        for (int i = 0; i < len; i++) {
            GuideMeshInfo meshInfo = new GuideMeshInfo();
            meshInfos[i] = meshInfo;
        }
    }

    public static int getMeshNum(float x, float y) {
        // Example with half-extents of 100 and M = N = 10 (cells 20 wide): point (-55, 70) gives
        // column i1 = (int)(45 / 20) + 1 = 3 and row j1 = (int)(30 / 20) + 1 = 2, so the cell is 1
        // * 10 + 3 - 1 = 12.
        int i1 = (int) ((x + widthHalfBorder) / unitx) + 1;
        if (i1 > GuideGameConfig.M) {
            i1 = GuideGameConfig.M;
        }
        int j1 = (int) ((heightHalfBorder - y) / unity) + 1;

        int meshnum = (j1 - 1) * GuideGameConfig.M + i1 - 1;

        // The combined number is clamped to 0..len-1. A column past the right border is clamped
        // to the last column so it stays in its own row.
        if (meshnum < 0) {
            meshnum = 0;
        }
        if (meshnum > len - 1) {
            meshnum = len - 1;
        }
        return meshnum;
    }

    public static float getMeshStartX(int meshNum) {
        // Left edge of the cell's column; for cell 12 in the example above this is 2 * 20 - 100 =
        // -60.
        int x = meshNum % GuideGameConfig.M;
        float startX = x * unitx;

        return startX - widthHalfBorder;
    }

    public static float getMeshStartY(int meshNum) {
        // Top edge of the cell's row, its largest y, since rows count downward; for cell 12 this
        // is 100 - 1 * 20 = 80, so the cell spans y 60 to 80.
        int y = meshNum / GuideGameConfig.M;
        float startY = heightHalfBorder - y * unity;

        return startY;
    }


    public void addBodyMesh(GuidePointInfo Snake) {
        int meshNum = getMeshNum(Snake.x, Snake.y);
        GuideMeshInfo meshInfo = this.meshInfos[meshNum];
        meshInfo.addBody(Snake);
    }


    public void refreshFoodMesh(List<GuideFoodInfo> list) {
        int size = list.size();

        for (int i = 0; i < size; i++) {
            GuideFoodInfo food = list.get(i);

            // Items whose isNormal() is false go into no cell. Calling this twice without a reset
            // adds each item twice.
            if (food.isNormal()) {
                int meshNum = getMeshNum(food.x, food.y);
                GuideMeshInfo meshInfo = this.meshInfos[meshNum];

                meshInfo.addFood(food);
            }
        }
    }


    public void refreshKillEffectMesh(ArrayList<GuideKillInfo> list) {
        int size = list.size();

        for (int i = 0; i < size; i++) {
            GuideKillInfo kill = list.get(i);
            // As with food, only kill effects whose isNormal() is true are placed, after their
            // coordinates are cast to float for the lookup.
            if (kill.isNormal()) {
                int meshNum = getMeshNum((float) kill.x, (float) kill.y);
                GuideMeshInfo meshInfo = this.meshInfos[meshNum];
                meshInfo.addKillEffect(kill);
            }
        }
    }

    public void refreshSweetMesh(List<GuideSweetInfo> list) {
        int size = list.size();

        for (int i = 0; i < size; i++) {
            GuideSweetInfo sweet = list.get(i);
            if (sweet.isNormal()) {
                int meshNum = getMeshNum(sweet.x, sweet.y);
                GuideMeshInfo meshInfo = this.meshInfos[meshNum];
                meshInfo.addSweet(sweet);
            }
        }
    }

    public void refreshWreckMesh(ArrayList<GuideFoodInfo> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            GuideFoodInfo dirt = list.get(i);
            if (dirt.isNormal()) {
                int meshNum = getMeshNum(dirt.x, dirt.y);
                GuideMeshInfo meshInfo = this.meshInfos[meshNum];

                meshInfo.addWreck(dirt);
            }
        }
    }


    /**
     * Rewinds every cell's indices and nulls every slot, so the cost grows with total array
     * capacity, including arrays that have grown.
     */
    public void resetAll() {
        int length = meshInfos.length;
        for (int i = 0; i < length; i++) {
            GuideMeshInfo meshInfo = meshInfos[i];

            meshInfo.reset();
        }
    }


    /**
     * body food wreck index
     * <p>
     * 重置时候要调用，否则数据越来越多！！！
     */
    public void resetIndex() {
        // Unlike resetAll, only the counts are rewound; old references stay in the slots until
        // overwritten, so readers must stop at each index.
        int length = meshInfos.length;
        for (int i = 0; i < length; i++) {
            GuideMeshInfo meshInfo = meshInfos[i];

            meshInfo.bodyIndex = 0;
            meshInfo.foodIndex = 0;
            meshInfo.wreckIndex = 0;
            meshInfo.killEffectIndex = 0;
            meshInfo.sweetIndex = 0;
        }
    }

}
