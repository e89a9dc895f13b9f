package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.AShockInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

/**
 * 震荡波-碰撞
 */
public class ACollisionShock implements ACollisionInterface {

    @Override
    public boolean isCollision(ACollisionInfo info1, ACollisionInfo info2) {
        if (AMathUtil.distance(info1, info2) < (info1.snakeInfo.bodyInfo.bodyGlWidth + info2.r)) {
            return true;
        }

        return false;
    }

    /**
     * info2 must be an AShockInfo. A snake is never killed by its own wave, nor again once dead; both return 0.
     * Otherwise the victim dies at the wave's position, the wave's owner eats it, and 2 is
     * returned.
     */
    @Override
    public int resolveCollision(ACollisionInfo info1, ACollisionInfo info2) {
        AShockInfo shockInfo = (AShockInfo) info2;

        ASnakeInfo killer = shockInfo.snakeInfo;
        ASnakeInfo victim = info1.snakeInfo;

        if (killer == victim || !victim.snakeStatus.isAlive) {
            return 0;
        }

        victim.snakeStatus.isAlive = false;
        victim.flagDelayDoRealDie = true;
        victim.mortalType = 4194304;
        victim.mortalX = info2.x;
        victim.mortalY = info2.y;
        victim.mortalSnake = info2.snakeInfo;
        killer.doEatSnake(victim);

        // The burst animation plays at the victim's head, not at the wave.
        APointInfo head = info1.snakeInfo.bodyInfo.getHeadPoint();
        info1.snakeInfo.gameRender.frameAnimFactory.addFrameAnim(head.x, head.y, 1);

        return 2;
    }
}
