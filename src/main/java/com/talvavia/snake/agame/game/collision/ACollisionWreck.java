/*
 * Detects a snake reaching a wreck piece and hands that piece to the snake's eating logic.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.AWreckInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

/**
 * 吃食物-碰撞
 */
public class ACollisionWreck implements ACollisionInterface {

    @Override
    public boolean isCollision(ACollisionInfo info1, ACollisionInfo info2) {
        double calDis = AMathUtil.distance(info1, info2);
        double ratio = 1;
        if(info1.snakeInfo.skillBuffInfo.isInMagnetStatus()) {
            ratio = 3.5;
        }
        // The reach is the body width plus a fixed 0.13. Width 0.1 gives 0.23, and magnet status
        // multiplies that to 0.805.
        if (calDis < (ratio * 1) * (info1.snakeInfo.bodyInfo.bodyGlWidth + 0.04 + 0.09)) {
            return true;
        }
        return false;
    }

    @Override
    public int resolveCollision(ACollisionInfo info1, ACollisionInfo info2) {
        // info2 must be an AWreckInfo or the cast throws. Returns 1 after the snake eats the
        // piece.
        info1.snakeInfo.doEatWreck((AWreckInfo) info2);
        return 1;
    }
}
