/*
 * Steering for tutorial snakes. The player's snake is never steered, and each AI snake first
 * applies the base border check and otherwise chases the player's head.
 */
package com.talvavia.snake.agame.tutorial.gl;

import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.core.ASnakeBrain;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;

@SuppressWarnings("all")
public class ALifeTutorialSnakeBrain extends ASnakeBrain {

    public ALifeTutorialSnakeBrain(ASnakeInfo snakeInfo) {
        super(snakeInfo);
    }

    /**
     * 计算转向
     */
    @Override
    public boolean calculate() {
        if (snakeInfo.snakeStatus.isSelf) {
            return false;
        }

        // Returns true when a steering rule fired; checkDistance is skipped whenever checkBorder
        // already returned true.
        boolean changeSpeed = false;
        //熟读边界
        if (checkBorder()) {
            changeSpeed = true;
        } else if (checkDistance()) {
            changeSpeed = true;
        }

        return changeSpeed;
    }

    /**
     * 跟玩家蛇距离太大则朝玩家冲过去
     */
    protected boolean checkDistance() {
        //自身蛇不计算
        if (snakeInfo.snakeStatus.isSelf) {
            return false;
        }

        //和自身蛇的距离
        APointInfo myHeadPoint = snakeInfo.bodyInfo.getHeadPoint();
        APointInfo mainHeadPoint = snakeInfo.gameRender.snakeFactory.snakeSelf.bodyInfo.getHeadPoint();
        double distanceBetweenWithMain = AMathUtil.distance(myHeadPoint, mainHeadPoint);

        // Any gap over 1 unit triggers a chase. For example, an AI head at (0,0) and a player head
        // at (3,4) are 5 apart, so the target becomes the radian of (3,4) and the snake speeds up.
        // Within 1 unit it slows down and returns false.
        if (distanceBetweenWithMain > 1) {
            double targetRadian = ACoordUtil.getRadian(mainHeadPoint.x - myHeadPoint.x, mainHeadPoint.y - myHeadPoint.y);
            snakeInfo.moveInfo.setTargetDirection(targetRadian);
            snakeInfo.speedUp();

            return true;
        } else {
            snakeInfo.speedDown();
        }

        return false;
    }
}
