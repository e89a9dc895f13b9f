package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

/**
 * Pea rule, matching drops: a snake point within body width plus 0.09 eats the pea, with the reach
 * times 3.5 under magnet.
 */
public class ACollisionPeas implements ACollisionInterface {

    @Override
    public boolean isCollision(ACollisionInfo src, ACollisionInfo dest) {
        double distance = AMathUtil.distance(src, dest);
        return distance < ((src.snakeInfo.bodyInfo.bodyGlWidth+0.09)*(src.snakeInfo.skillBuffInfo.isInMagnetStatus()?3.5:1));
    }

    @Override
    public int resolveCollision(ACollisionInfo src, ACollisionInfo dest) {
        src.snakeInfo.doEatFood();
        // 1 equals FLAG_DELETE_TEST, so the core removes the pea.
        return 1;
    }

}
