/*
 * One cell of the coarse revive grid. It appends body points to an array that grows by 1000 slots
 * when full, with bodyIndex as the count. GuideReviveMeshUtil rewinds that count rather than
 * clearing the slots.
 */
package com.talvavia.snake.module.game.guidance.logic.collision;

import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;

public class GuideReviveMeshInfo {

    private static final int PER_MESH_BODY_COUNT = 1000;

    public GuidePointInfo[] bodyInfos;
    public int bodyIndex = 0;

    public GuideReviveMeshInfo() {
        //注意这个数量决定了能加载的线条数量  需要全局控制
        bodyInfos = new GuidePointInfo[PER_MESH_BODY_COUNT];
    }


    public void addBody(GuidePointInfo Snake) {
        int len = bodyInfos.length;
        if (bodyIndex >= len) {
            GuidePointInfo[] newArray = new GuidePointInfo[len + PER_MESH_BODY_COUNT];
            System.arraycopy(bodyInfos, 0, newArray, 0, len);
            bodyInfos = newArray;
        }
        bodyInfos[bodyIndex] = Snake;
        bodyIndex++;
    }

}
