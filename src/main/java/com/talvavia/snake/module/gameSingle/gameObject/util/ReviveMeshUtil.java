/*
 * Splits the map into a 4×4 grid and counts sampled snake body points per cell. meshInfos keeps
 * cells in grid order, while meshInfoArray holds the same objects, which refreshMeshInfo sorts by
 * ascending count. The constructor recomputes the static border and cell sizes, so the static
 * lookups use the latest instance's map size. refreshMeshInfo adds to the existing counts, so
 * reset must run before a fresh count.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util;

import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReviveMeshUtil {
    static class MeshComparator implements Comparator<ReviveMeshInfo> {
        @Override
        public int compare(ReviveMeshInfo left, ReviveMeshInfo right) {
            if (left.bodyIndex == right.bodyIndex){
                return 0;
            } else if (left.bodyIndex > right.bodyIndex) {
                return 1;
            }
            return -1;
        }
    }

    public ArrayList<ReviveMeshInfo> meshInfoArray = new ArrayList<>();
    private MeshComparator comparator = new MeshComparator();
    public ReviveMeshInfo[] meshInfos;
    private static final int REVIVE_M = 4;
    private static final int REVIVE_N = 4;
    private static float widthHalfBorder = MapBorderContacts.widthHalfBorder();
    private static float heightHalfBorder = MapBorderContacts.heightHalfBorder();
    public static float unitx = widthHalfBorder * 2 / REVIVE_M;
    public static float unity = heightHalfBorder * 2 / REVIVE_N;
    public static int len = REVIVE_M * REVIVE_N;

    public static int getMeshNum(float x, float y){
        // Example with half-borders 10 and cells 5 wide: point (3, 4) gives col (13/5) = 2, row
        // (6/5) = 1, index 1*4+2 = 6.
        int col = (int) ((x + widthHalfBorder) / unitx);
        if (col > REVIVE_M - 1){
            col = REVIVE_M - 1;
        }
        int row = (int) ((heightHalfBorder - y) / unity);

        int index = row * REVIVE_M + col + 1 - 1;
        // Clamping keeps points beyond the map inside 0..15; the int cast truncates toward zero.
        if (index < 0){
            index = 0;
        }
        if (index > len - 1){
            index = len - 1;
        }
        return index;
    }

    /**
     * Returns the left edge x of the cell's column, e.g. index 6 gives 5*2 - 10 = 0; getMeshStartY
     * returns the top edge y, 10 - 5*1 = 5.
     */
    public static float getMeshStartX(int index){
        int col = index % REVIVE_M ;
        return unitx * col - widthHalfBorder;
    }

    public static float getMeshStartY(int index){
        int row = index / REVIVE_N;
        return  heightHalfBorder - unity * row;
    }

    public ReviveMeshUtil(){
        widthHalfBorder = MapBorderContacts.widthHalfBorder();
        heightHalfBorder = MapBorderContacts.heightHalfBorder();
        unitx = widthHalfBorder * 2 / REVIVE_M;
        unity = heightHalfBorder * 2 / REVIVE_N;

        meshInfos = new ReviveMeshInfo[len];
        for (int i = 0; i < len; i++) {
            ReviveMeshInfo info = new ReviveMeshInfo();
            meshInfos[i] = info;
            meshInfoArray.add(info);
        }
    }

    public void addBodyMesh(PointInfo info) {
        int meshId = getMeshNum(info.x, info.y);
        meshInfos[meshId].addBody(info);
    }

    /**
     * selfBodyMeshNum is a rank in the sorted meshInfoArray, with 0 meaning the fewest points. The
     * identity search turns that rank back into a grid index.
     */
    public int getMinSelfBodyMeshNum(int selfBodyMeshNum) {
        int minMeshNum = 0;

        ReviveMeshInfo selfInfo = meshInfoArray.get(selfBodyMeshNum);
        for (int i = 0; i < len; i++) {
            if (meshInfos[i] == selfInfo){
                minMeshNum = i;
                break;
            }
        }
        return minMeshNum;
    }

    public void refreshMeshInfo(ArrayList<PointInfo> pointList) {
        // Samples one point per node, starting at size - PER_NODE_POINT_COUNT and stepping back,
        // e.g. size 10 with 3 per node reads 7, 4, 1. Fewer points than one node add nothing.
        for (int i = pointList.size() - GameConfig.PER_NODE_POINT_COUNT; i >= 0; i-=GameConfig.PER_NODE_POINT_COUNT) {
            PointInfo info = pointList.get(i);
            addBodyMesh(info);
        }

        // Collections.sort is stable, so cells with equal counts keep their previous relative
        // order.
        Collections.sort(meshInfoArray, comparator);
    }

    public void reset(){
        // Only the counts are cleared; meshInfoArray keeps its last sorted order until the next
        // refresh.
        for (int i = 0, len = meshInfos.length; i < len; i++) {
            meshInfos[i].bodyIndex = 0;
        }
    }

}
