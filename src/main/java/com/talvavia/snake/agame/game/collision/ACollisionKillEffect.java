package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.AKillEffectInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

/**
 * Pickup rule: a snake point collects a kill effect within reach, and the effect is then removed.
 */
public class ACollisionKillEffect implements ACollisionInterface {
    @Override
    public boolean isCollision(ACollisionInfo src, ACollisionInfo dest) {
        double selfWidth = src.snakeInfo.bodyInfo.bodyGlWidth;
        double parentWidth = selfWidth*1.5;
        double distance = AMathUtil.distance(src, dest);
        // Reach is 2.5 times body width plus 0.09, times 3.5 under magnet, so a width of 0.2 gives
        // 0.59.
        return distance < ((selfWidth + parentWidth + 0.09)*(src.snakeInfo.skillBuffInfo.isInMagnetStatus()?3.5:1));
    }

    @Override
    public int resolveCollision(ACollisionInfo src, ACollisionInfo dest) {
        src.snakeInfo.doEatKillEffect((AKillEffectInfo) dest);
        return FLAG_DELETE_TEST;
    }
}
