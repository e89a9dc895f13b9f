/*
 * Detects a snake touching a prop and applies that prop's effect. isCollision compares the centre
 * distance with the snake's body width plus twice the prop radius, and widens that threshold while
 * the snake has magnet status. resolveCollision ignores props whose status is not 3 or 4. For the
 * rest it calls collideAction, which picks one effect from the prop's type bits and applies it to
 * the snake passed to the constructor, not to info1's snake.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.AGameState;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.APropInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

/**
 * 道具-碰撞
 */
public class ACollisionProp implements ACollisionInterface {

    // 吃到道具的蛇
    protected ASnakeInfo snakeInfo;

    /**
     * The snake given here is the one that receives every prop effect in collideAction, whichever
     * info1 is passed to resolveCollision.
     */
    public ACollisionProp(ASnakeInfo snakeInfo) {
        this.snakeInfo = snakeInfo;
    }

    @Override
    public boolean isCollision(ACollisionInfo info1, ACollisionInfo info2) {
        double calDis = AMathUtil.distance(info1, info2);
        double propRadius = 2 * info2.r;
        double ratio = 1;
        if(info1.snakeInfo.skillBuffInfo.isInMagnetStatus()) {
            ratio = 3.5;
        }
        // With bodyGlWidth 0.1 and r 0.05 the threshold is 0.1 + 0.1 = 0.2; in magnet status it
        // becomes 3.5 × 0.2 = 0.7.
        if (calDis < (ratio * 1) * (info1.snakeInfo.bodyInfo.bodyGlWidth + propRadius)) {
            return true;
        }
        return false;
    }

    @Override
    public int resolveCollision(ACollisionInfo info1, ACollisionInfo info2) {
        APropInfo propInfo = (APropInfo) info2;

        // 只有状态为3或4的道具才参与碰撞
        int status = propInfo.status;
        // Returns 0 when no effect is applied. It returns 1 once collideAction has run, even if no
        // type bit matched.
        if (status != 3 && status != 4) {
            return 0;
        }

        collideAction(propInfo);
        return 1;
    }

    // 道具作用
    protected void collideAction(APropInfo propInfo) {
        // The bits are tested in a fixed order and the first match returns. So a type with several
        // bits set gets only the earliest effect: double, star, helmet, battery, coin, hamburger,
        // magnet, cola, then time.
        int propType = propInfo.type;

        // 双倍
        if ((propType & 0x20000) > 0) {
            snakeInfo.snakeStatus.collectDouble();
            // Assigning the frame count restarts the buff at full length rather than adding to any
            // time that remains.
            snakeInfo.skillBuffInfo.doubleScoreFrame = AGameState.prop_double_score_valid_frame_count;

            snakeInfo.gameRender.expressionFactory.addExpression(snakeInfo, 3);
            return;
        }

        // 无敌星星
        if ((propType & 0x2000) > 0) {
            snakeInfo.snakeStatus.collectPowerStar();
            snakeInfo.skillBuffInfo.setInvincibleFrame(AGameState.prop_invincible_valid_frame_count);

            snakeInfo.gameRender.expressionFactory.addExpression(
                    snakeInfo, 8);

            return;
        }

        // 头盔
        if ((propType & 0x100000) > 0) {
            snakeInfo.snakeStatus.collectHelmet();
            snakeInfo.skillBuffInfo.hasHelmet = true;

            snakeInfo.gameRender.expressionFactory.addExpression(
                    snakeInfo, 7);

            return;
        }

        // 电池
        if ((propType & 0x40000) > 0) {
            snakeInfo.snakeStatus.collectBattery();
            // Fury goes to the shared game center rather than to a field of this snake.
            snakeInfo.gameRender.gameLogic.gameCenter.addFury(AGameState.prop_battery_fury);
            snakeInfo.gameRender.expressionFactory.addExpression(
                    snakeInfo, 2);

            return;
        }

        // 金币
        if ((propType & 0x4000) > 0) {
            snakeInfo.doEatCoin(propInfo);
            snakeInfo.gameRender.expressionFactory.addExpression(
                    snakeInfo, 5);

            return;
        }

        // 汉堡包
        if ((propType & 0x10000) > 0) {
            snakeInfo.snakeStatus.collectHamburger();
            snakeInfo.doAddLength(AGameState.prop_hamburger_add_length);

            snakeInfo.gameRender.expressionFactory.addExpression(
                    snakeInfo, 9);

            return;
        }

        // 磁铁
        if ((propType & 0x1000) > 0) {
            snakeInfo.snakeStatus.collectMagnet();
            snakeInfo.skillBuffInfo.magnetFrame = AGameState.prop_magnet_valid_frame_count;

            snakeInfo.gameRender.expressionFactory.addExpression(
                    snakeInfo, 4);

            return;
        }

        // 可乐
        if ((propType & 0x80000) > 0) {
            snakeInfo.snakeStatus.collectCola();
            snakeInfo.skillBuffInfo.cordialFrame = AGameState.prop_cordial_valid_frame_count;

            snakeInfo.gameRender.expressionFactory.addExpression(
                    snakeInfo, 6);

            return;
        }

        // 增加剩余时间
        if ((propType & 0x8000) > 0) {
            // The amount added comes from the prop's own value, so each time prop can grant a
            // different number of frames.
            snakeInfo.snakeStatus.restTimeFrame += propInfo.value;

            snakeInfo.gameRender.expressionFactory.addExpression(
                    snakeInfo, 1);

            return;
        }
    }
}
