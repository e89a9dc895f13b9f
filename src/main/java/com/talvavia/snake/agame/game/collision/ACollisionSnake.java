/*
 * Resolves contact between points of two snakes and decides which snake dies. isCollision fires
 * when the two points are closer than 0.8 of the summed body widths. resolveCollision checks
 * shield, then one-sided invincibility, then head-on contact, and otherwise treats info2 as body,
 * so the info1 snake dies. Each kill goes through snakeAKillSnakeB, which records the death before
 * the killer eats the victim.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

/**
 * 蛇(点)-碰撞
 */
public class ACollisionSnake implements ACollisionInterface {

    @Override
    public boolean isCollision(ACollisionInfo info1, ACollisionInfo info2) {
        double glWidth1 = info1.snakeInfo.bodyInfo.bodyGlWidth;
        double glWidth2 = info2.snakeInfo.bodyInfo.bodyGlWidth;
        double distance = AMathUtil.distance(info1, info2);

        // With both widths 0.1 the points must be closer than (0.1 + 0.1) × 0.8 = 0.16.
        if (distance < ((glWidth1 + glWidth2) * 0.8)) {
            return true;
        }

        return false;
    }

    @Override
    public int resolveCollision(ACollisionInfo info1, ACollisionInfo info2) {
        boolean info1InShield = info1.snakeInfo.skillBuffInfo.isInShieldStatus();
        boolean info2InShield = info2.snakeInfo.skillBuffInfo.isInShieldStatus();

        // A shield on either snake cancels the whole contact and no one dies.
        if (info1InShield || info2InShield) {
            return 0;
        }

        boolean info1InInvincible = info1.snakeInfo.skillBuffInfo.isInInvincibleStatus();
        boolean info2InInvincible = info2.snakeInfo.skillBuffInfo.isInInvincibleStatus();

        // Invincibility decides the outcome only when exactly one snake has it. If both have it,
        // the code falls through to the head and body rules below.
        if (info1InInvincible && (!info2InInvincible)) {// info1杀掉info2
            snakeAKillSnakeB(info1, info2, true);
            info1.snakeInfo.doEatSnake(info2.snakeInfo);

            return 2;
        }

        if ((!info1InInvincible) && info2InInvincible) {// info2杀掉info1
            snakeAKillSnakeB(info2, info1, true);
            info2.snakeInfo.doEatSnake(info1.snakeInfo);

            return 2;
        }

        // This is an identity test, so only info2's actual head point counts as head-on. Each head
        // is measured against the other snake's second point, and whichever head is closer to the
        // other's neck dies. For example, 0.05 against 0.08 means info1 dies.
        if (info2 == info2.snakeInfo.bodyInfo.getHeadPoint()) {
            double info1ToInfo2SecondDis = AMathUtil.distance(info1, info2.snakeInfo.bodyInfo.getHeadSecondPoint());
            double info2ToInfo1SecondDis = AMathUtil.distance(info1.snakeInfo.bodyInfo.getHeadSecondPoint(), info2);
            if (info1ToInfo2SecondDis < info2ToInfo1SecondDis) {// info2杀掉info1
                snakeAKillSnakeB(info2, info1);
                info2.snakeInfo.doEatSnake(info1.snakeInfo);

                return 2;
            } else if (info1ToInfo2SecondDis > info2ToInfo1SecondDis) {// info1杀掉info2
                snakeAKillSnakeB(info1, info2);
                info1.snakeInfo.doEatSnake(info2.snakeInfo);

                return 2;
            } else { // 相互撞死
                // On an exact tie both snakes die and neither eats the other.
                snakeAKillSnakeB(info1, info2);
                snakeAKillSnakeB(info2, info1);

                return 2;
            }
        }

        // info2杀掉info1
        snakeAKillSnakeB(info2, info1);
        // info2 is a body point here, so the info1 snake ran into it and is eaten by the info2
        // snake.
        info2.snakeInfo.doEatSnake(info1.snakeInfo);

        return 2;
    }

    // killerInfo蛇撞死了victimInfo蛇
    private void snakeAKillSnakeB(ACollisionInfo killerInfo, ACollisionInfo victimInfo) {
        snakeAKillSnakeB(killerInfo, victimInfo, false);
    }

    // killer蛇撞死了victim蛇，死亡坐标取killerInfo的坐标
    private void snakeAKillSnakeB(ACollisionInfo killerInfo, ACollisionInfo victimInfo, boolean needAnim) {
        // Places the death at the killer's point, not the victim's. The animation is drawn at the
        // killer's head and only in the invincibility branches.
        ASnakeInfo victim = victimInfo.snakeInfo;
        victim.snakeStatus.isAlive = false;
        victim.flagDelayDoRealDie = true;
        victim.mortalType = 1;
        victim.mortalX = killerInfo.x;
        victim.mortalY = killerInfo.y;
        victim.mortalSnake = killerInfo.snakeInfo;

        if (needAnim) {
            ASnakeInfo killer = killerInfo.snakeInfo;
            APointInfo head = killer.bodyInfo.getHeadPoint();
            killerInfo.snakeInfo.gameRender.frameAnimFactory.addFrameAnim(head.x, head.y, 1);
        }
    }

}
