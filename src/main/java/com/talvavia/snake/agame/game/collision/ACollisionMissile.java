package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.AMissileInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

/**
 * Missile rule where src is a snake point and dest a missile: an unprotected snake other than the
 * missile's attacker dies, and the missile's snake eats it.
 */
public class ACollisionMissile implements ACollisionInterface {

    @Override
    public int resolveCollision(ACollisionInfo src, ACollisionInfo dest) {

        // 盾牌
        if (src.snakeInfo.skillBuffInfo.isInShieldStatus()) {
            return FLAG_NONE;
        }

        // 无敌
        if (src.snakeInfo.skillBuffInfo.isInInvincibleStatus()) {
            return FLAG_NONE;
        }

        // 冰冻
        if (src.snakeInfo.skillBuffInfo.isInShockStatus()) {
            return FLAG_NONE;
        }
        if (((AMissileInfo)dest).attacker == src.snakeInfo) return FLAG_NONE;

        // 死
        src.snakeInfo.snakeStatus.isAlive = false;
        src.snakeInfo.flagDelayDoRealDie = true;
        // Death is deferred through flagDelayDoRealDie, with cause code 64 where electricity uses
        // 128.
        src.snakeInfo.mortalType = 64;
        src.snakeInfo.mortalX = dest.x;
        src.snakeInfo.mortalY = dest.y;
        src.snakeInfo.mortalSnake = dest.snakeInfo;

        ((AMissileInfo)dest).snakeInfo.doEatSnake(src.snakeInfo);
        return FLAG_TERMINATE_INVASION;
    }

    @Override
    public boolean isCollision(ACollisionInfo src, ACollisionInfo dest) {
        // A hit needs the centre distance to be under body width plus the missile radius.
        return AMathUtil.distance(src, dest) < src.snakeInfo.bodyInfo.bodyGlWidth + dest.r;
    }

}
