/*
 * Rule contract used by ACollisionCore: isCollision tests a pair, then resolveCollision acts on it
 * and returns bit flags (3 means both).
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.point.ACollisionInfo;

public interface ACollisionInterface {
    int FLAG_NONE = 0;
    int FLAG_DELETE_TEST = 1;
    int FLAG_TERMINATE_INVASION = 2;

    boolean isCollision(ACollisionInfo src, ACollisionInfo dest);

    /**
     * 返回 FLAG_ 常量的组合
     */
    int resolveCollision(ACollisionInfo src, ACollisionInfo dest);

}
