/*
 * Same electricity rule with the roles swapped: src is the electricity entry and dest is the snake
 * point it may kill.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

public class ACollisionElectricityBody implements ACollisionInterface {
    @Override
    public int resolveCollision(ACollisionInfo src, ACollisionInfo dest) {
        // 盾牌
        if (dest.snakeInfo.skillBuffInfo.isInShieldStatus()) {
            return FLAG_NONE;
        }
        // 无敌
        if (dest.snakeInfo.skillBuffInfo.isInInvincibleStatus()) {
            return FLAG_NONE;
        }
        // 冰冻
        if (dest.snakeInfo.skillBuffInfo.isInShockStatus()) {
            return FLAG_NONE;
        }
        if (src.snakeInfo == dest.snakeInfo) return FLAG_NONE;
        // A snake already marked dead returns no flags, so another of its points cannot kill it
        // again or feed the owner twice.
        if (!dest.snakeInfo.snakeStatus.isAlive) return 0;
        // 死
        dest.snakeInfo.snakeStatus.isAlive = false;
        dest.snakeInfo.flagDelayDoRealDie = true;
        dest.snakeInfo.mortalType = 128;
        dest.snakeInfo.mortalX = src.x;
        // The recorded death position is the electricity's, not the snake point's.
        dest.snakeInfo.mortalY = src.y;
        dest.snakeInfo.mortalSnake = src.snakeInfo;
        src.snakeInfo.doEatSnake(dest.snakeInfo);
        return FLAG_TERMINATE_INVASION;
    }

    @Override
    public boolean isCollision(ACollisionInfo src, ACollisionInfo dest) {
        // Reach is the snake's body width plus the electricity radius.
        return AMathUtil.distance(src, dest) < dest.snakeInfo.bodyInfo.bodyGlWidth + src.r;
    }

}
