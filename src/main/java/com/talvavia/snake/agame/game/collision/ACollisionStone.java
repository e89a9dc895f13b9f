/*
 * Tests a snake point against a stone by treating the stone as a square and the point as a circle.
 * On contact it reports a stone hit to the snake's status and returns 1.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

/**
 * 障碍物-碰撞
 */
public class ACollisionStone implements ACollisionInterface {

    /**
     * These scratch objects are reused on every call to avoid allocation, so they only hold data
     * for the duration of one isCollision.
     */
    private ARect tmpRect;
    private APointInfo tmpPoint;

    public ACollisionStone() {
        this.tmpRect = new ARect();
        this.tmpPoint = new APointInfo();
    }

    @Override
    public boolean isCollision(ACollisionInfo info1, ACollisionInfo info2) {

        // 障碍物 设置 正方形
        // 蛇头 设置 圆形碰撞区域
        // 关系转成 圆形跟正方形的碰撞

        double d = info2.r / Math.sqrt(2);
        // The square is inscribed in the stone's circle. With r = 1.414, d is 1, giving left x-1,
        // right x+1, top y+1 and bottom y-1; top is greater because y grows upward.
        tmpRect.set(info2.x - d, info2.y + d, info2.x + d, info2.y - d);
        tmpPoint.x = info1.x;
        tmpPoint.y = info1.y;
        // The circle's radius is the snake's body width, not info1.r.
        tmpPoint.r = info1.snakeInfo.bodyInfo.bodyGlWidth;
        return AMathUtil.rectCircleIntersect(tmpRect, tmpPoint);
    }

    @Override
    public int resolveCollision(ACollisionInfo info1, ACollisionInfo info2) {
        info1.snakeInfo.snakeStatus.hitStone();
        return 1;
    }
}
