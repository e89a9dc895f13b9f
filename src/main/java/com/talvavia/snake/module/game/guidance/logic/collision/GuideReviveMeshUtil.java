/*
 * Counts sampled body points per cell of a fixed 4 by 4 grid over the map and ranks the cells from
 * fewest to most points. refreshMeshInfo drops points into cells, then sorts meshInfoArray by
 * count, while meshInfos keeps cell order. getMinSelfBodyMeshNum turns a rank back into a cell
 * number. reset must run before each refresh, or counts accumulate.
 */
package com.talvavia.snake.module.game.guidance.logic.collision;

import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuideMapBorderContacts;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GuideReviveMeshUtil {
    //网格数
    private static final int REVIVE_M = 4;
    private static final int REVIVE_N = 4;

    private static float widthHalfBorder = GuideMapBorderContacts.widthHalfBorder();
    private static float heightHalfBorder = GuideMapBorderContacts.heightHalfBorder();
    public static float unitx = widthHalfBorder * 2 / REVIVE_M;
    public static float unity = heightHalfBorder * 2 / REVIVE_N;

    public GuideReviveMeshInfo[] meshInfos;
    //网格总数
    public static int len = REVIVE_M * REVIVE_N;

    public ArrayList<GuideReviveMeshInfo> meshInfoArray = new ArrayList<>();

    /**
     * Orders cells by ascending bodyIndex, so after sorting the emptiest cell comes first.
     */
    class MeshComparator implements Comparator<GuideReviveMeshInfo> {

        @Override
        public int compare(GuideReviveMeshInfo o1, GuideReviveMeshInfo o2) {
            if (o1.bodyIndex == o2.bodyIndex) return 0;
            if (o1.bodyIndex > o2.bodyIndex) return 1;
            return -1;
        }
    }

    private MeshComparator comparator = new MeshComparator();


    public GuideReviveMeshUtil() {

        widthHalfBorder = GuideMapBorderContacts.widthHalfBorder();
        heightHalfBorder = GuideMapBorderContacts.heightHalfBorder();

        unitx = widthHalfBorder * 2 / REVIVE_M;
        unity = heightHalfBorder * 2 / REVIVE_N;

        meshInfos = new GuideReviveMeshInfo[len];
        for (int i = 0; i < len; i++) {
            GuideReviveMeshInfo meshInfo = new GuideReviveMeshInfo();
            meshInfos[i] = meshInfo;
            // Both collections hold the same 16 objects; sorting changes only meshInfoArray's
            // order.
            meshInfoArray.add(meshInfo);
        }
    }

    public static int getMeshNum(float x, float y) {
        // Same mapping as GuideMeshUtil.getMeshNum with 4 columns: with half-extents of 100 each
        // cell is 50 wide, so (-55, 70) gives i1 = 1 and j1 = 1, which is cell 0.
        int i1 = (int) ((x + widthHalfBorder) / unitx) + 1;
        if (i1 > REVIVE_M) {
            i1 = REVIVE_M;
        }
        int j1 = (int) ((heightHalfBorder - y) / unity) + 1;

        int meshnum = (j1 - 1) * REVIVE_M + i1 - 1;

        if (meshnum < 0) {
            meshnum = 0;
        }
        if (meshnum > len - 1) {
            meshnum = len - 1;
        }
        return meshnum;
    }

    public static float getMeshStartX(int meshNum) {
        int x = meshNum % REVIVE_M;
        float startX = x * unitx;

        return startX - widthHalfBorder;
    }

    public static float getMeshStartY(int meshNum) {
        int y = meshNum / REVIVE_M;
        float startY = heightHalfBorder - y * unity;

        return startY;
    }


    public void addBodyMesh(GuidePointInfo Snake) {
        int meshNum = getMeshNum(Snake.x, Snake.y);
        GuideReviveMeshInfo meshInfo = this.meshInfos[meshNum];
        meshInfo.addBody(Snake);
    }

    public int getMinSelfBodyMeshNum(int index) {
        // Takes the cell at rank index in the sorted list and returns its position in meshInfos by
        // identity; rank 0 gives the emptiest cell. Since both collections hold the same objects,
        // the search succeeds for every index 0 to 15, and any other index throws from
        // ArrayList.get.
        GuideReviveMeshInfo revive = meshInfoArray.get(index);

        for (int i = 0; i < len; i++) {
            GuideReviveMeshInfo meshInfo = meshInfos[i];
            if (meshInfo == revive) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 遍历出每个网格所占数目，len维meshArray,然后进行排序
     *
     * @param body
     */
    public void refreshMeshInfo(List<GuidePointInfo> body) {
        int size = body.size();

        // only every PER_NODE_POINT_COUNT-th point, counted from the tail
        int interval = GuideGameConfig.PER_NODE_POINT_COUNT;

        // Example: 25 points with an interval of 5 visits indices 20, 15, 10, 5 and 0. With fewer
        // points than the interval nothing is added, but the sort still runs.
        for (int k = size - interval; k >= 0; k -= interval) {
            GuidePointInfo ptinfo = body.get(k);

            addBodyMesh(ptinfo);
        }

        // Collections.sort is stable, so cells with equal counts keep their current relative order
        // in the list.
        Collections.sort(meshInfoArray, comparator);
    }


    /**
     * Only the counts are rewound; point references from the last refresh stay in the arrays until
     * overwritten.
     */
    public void reset() {
        int length = meshInfos.length;
        for (int i = 0; i < length; i++) {
            GuideReviveMeshInfo meshInfo = meshInfos[i];
            meshInfo.bodyIndex = 0;
        }
    }

}
