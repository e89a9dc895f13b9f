/*
 * A growable list of body points for one revive grid cell. bodyIndex is both the point count and
 * the next free slot. Clearing the cell by setting bodyIndex to 0 lets old entries be overwritten
 * in place.
 */
package com.talvavia.snake.module.gameSingle.gameObject.util;

import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;

public class ReviveMeshInfo{
    private final static int PER_MESH_BODY_COUNT = 1000;
    public PointInfo[] bodyInfos = new PointInfo[PER_MESH_BODY_COUNT];
    public int bodyIndex = 0;
    public void addBody(PointInfo point){
        // When full, capacity grows by 1000, e.g. the 1001st point copies into a 2000-slot array.
        if (bodyIndex >= bodyInfos.length){
            PointInfo[] temp = new PointInfo[bodyInfos.length + PER_MESH_BODY_COUNT];
            System.arraycopy(bodyInfos, 0, temp, 0, bodyInfos.length);
            bodyInfos = temp;
        }
        bodyInfos[bodyIndex] = point;
        bodyIndex++;
    }
}
