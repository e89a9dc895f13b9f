/*
 * Collision point for a snake segment. It carries dir and collisionValidKey, which copyTo passes
 * to another ASnakePointInfo.
 */
package com.talvavia.snake.agame.game.point;

import com.talvavia.snake.game.caculate.VertexUtils;

public class ASnakePointInfo extends ACollisionInfo{
    public int collisionValidKey;
    public ASnakePointInfo(){
    }
    /*
     * override
     */
    @Override
    public <T extends APointInfo> void copyTo(T point) {
        super.copyTo(point);

        if (point instanceof ASnakePointInfo) {
            ASnakePointInfo pointInfo = (ASnakePointInfo)point;
            pointInfo.dir = dir;
            pointInfo.collisionValidKey = collisionValidKey;
        }
    }

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        dir = 0;

    }
    /**
     * Builds the rotated vertex around the origin (0, 0) rather than around x and y, unlike
     * updateVertexBySize.
     */
    public void updateVertexByDirection(){
        //update vertex: squeeze && rotate
        VertexUtils.updateVertexByDirection(vertex, 0, 0, 0, 1, 1, dir, (float) z);
    }
}
