/*
 * Electricity rule where src is a snake point and dest an electricity entry: an unprotected snake
 * of another owner dies, and the electricity's snake eats it.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.AElectricityInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

public class ACollisionElectricity implements ACollisionInterface {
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
        // The electricity's own snake is immune.
        if (((AElectricityInfo) dest).snakeInfo == src.snakeInfo) return FLAG_NONE;

        // 死
        src.snakeInfo.snakeStatus.isAlive = false;
        // Death is flagged for later handling with cause 128, the hit position and the killer;
        // terminating stops this snake's query.
        src.snakeInfo.flagDelayDoRealDie = true;
        src.snakeInfo.mortalType = 128;
        src.snakeInfo.mortalX = dest.x;
        src.snakeInfo.mortalY = dest.y;
        src.snakeInfo.mortalSnake = dest.snakeInfo;
        ((AElectricityInfo) dest).snakeInfo.doEatSnake(src.snakeInfo);
        return FLAG_TERMINATE_INVASION;
    }

    @Override
    public boolean isCollision(ACollisionInfo src, ACollisionInfo dest) {
        // A hit needs the centres to be closer than the snake's body width plus the electricity
        // radius.
        return AMathUtil.distance(src, dest) < src.snakeInfo.bodyInfo.bodyGlWidth + dest.r;
    }

}
