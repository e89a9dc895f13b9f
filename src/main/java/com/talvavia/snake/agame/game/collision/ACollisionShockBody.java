/*
 * Lets a snake's point collide with a shock-wave body owned by another snake. The info1 snake
 * counts as the killer and the info2 snake as the victim. A hit marks the victim dead at info2's
 * position, then the killer eats it and an animation plays there.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.core.ASnakeStatus;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

/**
 * 震荡波尸体-碰撞
 */
public class ACollisionShockBody implements ACollisionInterface {

    @Override
    public boolean isCollision(ACollisionInfo info1, ACollisionInfo info2) {
        // The radius comes from info1 while the width comes from info2's snake, the reverse of the
        // shock-wave check.
        if (AMathUtil.distance(info1, info2) < (info2.snakeInfo.bodyInfo.bodyGlWidth + info1.r)) {
            return true;
        }

        return false;
    }

    @Override
    public int resolveCollision(ACollisionInfo info1, ACollisionInfo info2) {
        ASnakeInfo killer = info1.snakeInfo;
        ASnakeInfo victim = info2.snakeInfo;

        // Returns 0 without changes when a snake meets its own body or the victim is already dead.
        // This keeps one death from being applied twice.
        if (killer == victim) {
            return 0;
        }

        ASnakeStatus victimStatus = victim.snakeStatus;
        if (!victimStatus.isAlive) {
            return 0;
        }

        victimStatus.isAlive = false;
        victim.flagDelayDoRealDie = true;
        victim.mortalType = 4194304;
        victim.mortalX = info2.x;
        victim.mortalY = info2.y;
        victim.mortalSnake = info1.snakeInfo;
        killer.doEatSnake(victim);

        info1.snakeInfo.gameRender.frameAnimFactory.addFrameAnim(info2.x, info2.y, 1);

        return 2;
    }
}
