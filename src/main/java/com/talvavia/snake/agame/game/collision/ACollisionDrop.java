/*
 * Food rule: a snake point eats a drop within reach, and the core then removes the drop.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

public class ACollisionDrop implements ACollisionInterface {
    @Override
    public boolean isCollision(ACollisionInfo src, ACollisionInfo dest) {
        double distance = AMathUtil.distance(src, dest);
        // Reach is body width plus 0.09, times 3.5 under magnet, so a width of 0.3 gives 0.39 or
        // 1.365.
        return distance < ((src.snakeInfo.bodyInfo.bodyGlWidth+0.09)*(src.snakeInfo.skillBuffInfo.isInMagnetStatus()?3.5:1));
    }

    @Override
    public int resolveCollision(ACollisionInfo src, ACollisionInfo dest) {
        src.snakeInfo.doEatFood();
        return FLAG_DELETE_TEST;
    }
}
