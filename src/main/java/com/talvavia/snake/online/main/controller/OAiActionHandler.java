/*
 * Decides, once per frame, where an AI snake steers and whether it speeds up. The caller first
 * calls reset with the frame number, the snake and its head point. It then feeds nearby snake
 * bodies, wrecks, floaters and props through the record methods, each of which keeps only the
 * nearest item of its kind. Last, it calls handlerAction, which tries the steering rules in a
 * fixed priority order and stops at the first one that returns true. Each rule writes a target
 * degree, a changeDirectionType code and a speed-up flag into the snake's aiSnakeStatus.
 */
package com.talvavia.snake.online.main.controller;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.online.main.config.BorderInfo;
import com.talvavia.snake.online.main.game.OAiSnakeStatus;
import com.talvavia.snake.online.main.game.OBaseCollision;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;

public class OAiActionHandler {

    /**
     * Stands for "nothing found": reset puts every nearest distance back to this value, so a rule
     * only fires when a record for this frame was closer than its warning distance.
     */
    private static final float DEFAULT_MIN_SNAKE_DISTANCE = 10000;
    /**
     * Border turns get a random offset of up to this many degrees either side of the straight
     * escape heading.
     */
    private static final int CHECK_BORDER_RANDOM_ANGLE = 10;

    //最近的距离
    public double nearestDis = DEFAULT_MIN_SNAKE_DISTANCE;
    /**
     * Nearest snake points on each side of the head, as sorted by recordSnakeDis;
     * checkDirectionForSnake reads them.
     */
    public double minLeftDisX;
    public double minLeftDisY;
    public double leftNearestDis = DEFAULT_MIN_SNAKE_DISTANCE;
    public double minRightDisX;
    public double minRightDisY;
    public double rightNearestDis = DEFAULT_MIN_SNAKE_DISTANCE;

    //最小的瑕疵球距离
    public double minWreckDis = DEFAULT_MIN_SNAKE_DISTANCE;
    /**
     * Reset clears only minWreckDis, not these coordinates, so they are meaningful only when
     * minWreckDis was lowered this frame.
     */
    public double minWreckX = DEFAULT_MIN_SNAKE_DISTANCE;
    public double minWreckY = DEFAULT_MIN_SNAKE_DISTANCE;

    //最小的漂浮物距离
    public double minFloaterDis = DEFAULT_MIN_SNAKE_DISTANCE;
    public double minFloaterX = DEFAULT_MIN_SNAKE_DISTANCE;
    public double minFloaterY = DEFAULT_MIN_SNAKE_DISTANCE;

    //最小的道具距离
    public double minPropDis = DEFAULT_MIN_SNAKE_DISTANCE;
    public double minPropX = DEFAULT_MIN_SNAKE_DISTANCE;
    public double minPropY = DEFAULT_MIN_SNAKE_DISTANCE;

    //boss蛇的距离
    public double bossDis = DEFAULT_MIN_SNAKE_DISTANCE;
    /**
     * Refreshed in reset only while the collision detector reports a boss head.
     */
    private double bossX;
    private double bossY;

    //当前所处的帧数
    public int turnNum;

    /**
     * Head position copied from the point passed to reset.
     */
    private double x;
    private double y;

    //碰撞检测器
    private OBaseCollision collision;
    /**
     * The y axis grows toward top_border, because distance to the top is top_border - y.
     */
    private BorderInfo mapBorder;
    private OSnakeInfo curSnake;

    public OAiActionHandler(OBaseCollision collision, BorderInfo mapBorder) {
        this.collision = collision;
        this.mapBorder = mapBorder;
    }

    /**
     * Keeps the snake turning while an earlier border turn (type 2) has not yet reached its target
     * degree. Otherwise it turns away from whichever wall is within warnWallDis.
     */
    private boolean changeDirectionForBorder() {
        int degree = curSnake.degree;
        OAiSnakeStatus aiSnakeStatus = curSnake.aiSnakeStatus;
        if (degree != aiSnakeStatus.targetDegree && aiSnakeStatus.changeDirectionType == 2) {
            return true;
        }

        //计算与墙壁的距离，如果距离过近，先拐方向
        double disToLeftBorder = x - mapBorder.left_border;//到左墙距离
        double disToUpBorder = mapBorder.top_border - y;//到上墙距离
        double disToRightBorder = mapBorder.right_border - x;//到右墙距离
        double disToDownBorder = y - mapBorder.bottom_border;//到下墙距离
        // Negative when the head is outside a wall, so a breach still counts as too close.
        double minDis = Math.min(Math.min(Math.min(disToLeftBorder, disToRightBorder), disToUpBorder), disToDownBorder);
        if (minDis <= curSnake.warnWallDis()) {
            // For a nextFloat value of 0.8 this gives (0.3) * 2 * 10 = 6 degrees, truncated toward
            // zero.
            int randomAngle = (int) ((PseudoUtil.nextFloat() - 0.5f) * 2 * CHECK_BORDER_RANDOM_ANGLE);
            int targetDegree = 0;
            // Ties resolve in the order left, right, up, down. Headings are 0 away from the left
            // wall, 180 from the right, 270 from the top and 90 from the bottom.
            if (minDis == disToLeftBorder) {
                // Adding 360 before the modulo keeps a negative offset inside 0..359. For example,
                // an offset of -4 gives 356.
                targetDegree = (360 + randomAngle) % 360;
            } else if (minDis == disToRightBorder) {
                targetDegree = 180 + randomAngle;
            } else if (minDis == disToUpBorder) {
                targetDegree = 270 + randomAngle;
            } else if (minDis == disToDownBorder) {
                targetDegree = 90 + randomAngle;
            }
            curSnake.aiSnakeStatus.setTargetDirection(targetDegree);
            curSnake.aiSnakeStatus.changeDirectionType = 2;
            // Speed-up is switched off while turning away from the wall.
            curSnake.aiSnakeStatus.speedUp(false);
            return true;
        }
        return false;
    }

    /**
     * 是否追击对方
     */
    private boolean checkAiAttacker() {
        //判断boss是否存在
        GLPoint bossSnakeHead = collision.bossSnakeHead;
        if (bossSnakeHead == null) {
            return false;
        }

        // A snake that is eluding another snake never starts or continues an attack.
        if (curSnake.aiSnakeStatus.isEluding()) {
            return false;
        }

        if (curSnake.getAiLevelConfig().attack_rate <= 0) {
            return false;
        }

        // These checks run only when the snake is not already attacking; an ongoing attack just
        // recomputes its target below.
        if (!curSnake.isAttackAi()) {
            //boss距离超出攻击范围，直接返回false
            double attackBossDis = curSnake.attackBossDis();
            if (attackBossDis < bossDis) {
                return false;
            }
            // With an attack_rate of 0.3, rolls from 0 to 300 pass and higher rolls give up for
            // this frame.
            int rateInt = (int) (PseudoUtil.nextFloat() * 1000);
            if (rateInt > curSnake.getAiLevelConfig().attack_rate * 1000) {
                return false;
            }
            int totalWeight = curSnake.getAiLevelConfig().getWeight();
            if (totalWeight <= 0) {
                return false;
            }
            int randomWeight = (int) (PseudoUtil.nextFloat() * totalWeight);
            int attackTime = curSnake.getAiLevelConfig().getAttackTime(randomWeight);
            // Stores the absolute frame number: the current frame plus a duration picked by
            // weight.
            curSnake.setAttackFrame(attackTime + turnNum);
        }

        //计算目标点的角度
        double dir = bossSnakeHead.dir;
        double targetX;
        double targetY;
        int pointQuadrant = MathUtils.getPointQuadrant(dir, collision.bossFrontX, collision.bossFrontY, x, y);
        // The side of the boss's front point that this head lies on chooses the front-left point
        // (quadrants 1 and 3) or the front-right point.
        if (pointQuadrant == 1 || pointQuadrant == 3) {
            targetX = collision.bossFrontLeftX;
            targetY = collision.bossFrontLeftY;
        } else {
            targetX = collision.bossFrontRightX;
            targetY = collision.bossFrontRightY;
        }
        float angle = (float) MathUtils.getVectorRadians(x, y, targetX, targetY);
        int targetDegree = (int) Math.toDegrees(angle);
        curSnake.aiSnakeStatus.setTargetDirection(targetDegree);
        // Type 4 has no keep-turning check like the other rules, so the target is recomputed every
        // frame while the rule fires.
        curSnake.aiSnakeStatus.changeDirectionType = 4;
        curSnake.aiSnakeStatus.speedUp(true);

        return true;
    }

    /**
     * Chases the nearest floater at full speed. An earlier floater turn (type 5) is kept only
     * while it still points at the same coordinates, so a nearer floater retargets the snake.
     */
    private boolean checkDirectionForFloater() {
        int degree = curSnake.degree;
        OAiSnakeStatus aiSnakeStatus = curSnake.aiSnakeStatus;
        if (degree != aiSnakeStatus.targetDegree && aiSnakeStatus.changeDirectionType == 5
                && aiSnakeStatus.dirTargetX == minFloaterX && aiSnakeStatus.dirTargetY == minFloaterY) {
            return true;
        }
        double dangerWallDis = curSnake.warnFloaterDis();
        double disToBorder = getDisToBorder(minFloaterX, minFloaterY);
        // Skips floaters less than 1.2 times the wall warning distance from a border, and never
        // chases while eluding.
        if (minFloaterDis < dangerWallDis && disToBorder >= 1.2f * curSnake.warnWallDis()
                && !curSnake.aiSnakeStatus.isEluding()) {
            double dx = minFloaterX - x;
            double dy = minFloaterY - y;
            // The angle to the +x axis is computed from (dx, dy). When dy is negative it is
            // mirrored to 2π minus that angle, giving a heading across the full circle.
            float angle = CoordUtil.getVectorRadians((float) dx, (float) dy, 1, 0);
            if (dy < 0) {
                angle = (float) (Math.PI * 2 - angle);
            }
            int targetDegree = (int) Math.toDegrees(angle);
            curSnake.aiSnakeStatus.setTargetDirection(targetDegree);
            curSnake.aiSnakeStatus.speedUp(true);
            curSnake.aiSnakeStatus.changeDirectionType = 5;
            curSnake.aiSnakeStatus.dirTargetX = minFloaterX;
            curSnake.aiSnakeStatus.dirTargetY = minFloaterY;
            return true;
        }
        return false;
    }

    /**
     * Same rule as the floater chase, applied to the nearest prop with type 6 and the prop warning
     * distance.
     */
    private boolean checkDirectionForProp() {
        int degree = curSnake.degree;
        OAiSnakeStatus aiSnakeStatus = curSnake.aiSnakeStatus;
        if (degree != aiSnakeStatus.targetDegree && aiSnakeStatus.changeDirectionType == 6
                && aiSnakeStatus.dirTargetX == minPropX && aiSnakeStatus.dirTargetY == minPropY) {
            return true;
        }
        double dangerWallDis = curSnake.warnPropDis();
        double disToBorder = getDisToBorder(minPropX, minPropY);
        if (minPropDis < dangerWallDis && disToBorder >= 1.2f * curSnake.warnWallDis()
                && !curSnake.aiSnakeStatus.isEluding()) {
            double dx = minPropX - x;
            double dy = minPropY - y;
            float angle = CoordUtil.getVectorRadians((float) dx, (float) dy, 1, 0);
            if (dy < 0) {
                angle = (float) (Math.PI * 2 - angle);
            }
            int targetDegree = (int) Math.toDegrees(angle);
            curSnake.aiSnakeStatus.setTargetDirection(targetDegree);
            curSnake.aiSnakeStatus.speedUp(true);
            curSnake.aiSnakeStatus.changeDirectionType = 6;
            curSnake.aiSnakeStatus.dirTargetX = minPropX;
            curSnake.aiSnakeStatus.dirTargetY = minPropY;
            return true;
        }
        return false;
    }

    /**
     * Turns away from nearby snake bodies without speeding up, and marks the frame when eluding
     * began. A turn already in progress for this reason (type 1) is kept until it reaches its
     * target.
     */
    private boolean checkDirectionForSnake() {
        int degree = curSnake.degree;
        OAiSnakeStatus aiSnakeStatus = curSnake.aiSnakeStatus;
        if (degree != aiSnakeStatus.targetDegree && aiSnakeStatus.changeDirectionType == 1) {
            return true;
        }

        boolean isFind = false;
        float angle = 0f;
        //找到左边蛇和右边蛇的距离，选择一个大的方向
        double dangerSnakeDis = curSnake.warnSnakeDis();
        // True when at least one side is farther than the danger distance. The else branch
        // therefore handles the case where both sides are inside it.
        if (dangerSnakeDis < leftNearestDis || dangerSnakeDis < rightNearestDis) {
            // With danger 300, left 200 and right 500, the right check fails and the left point is
            // used. If neither side is inside the danger distance, isFind stays false.
            if (rightNearestDis <= dangerSnakeDis) {
                angle = (float) MathUtils.getVectorRadians(minRightDisX, minRightDisY, x, y);
                isFind = true;
                // An attacking snake turns a further PI_Half, so it sweeps past the threat instead
                // of backing straight off.
                if (curSnake.isAttackAi()) {
                    angle -= MathUtils.PI_Half;
                }
            } else if (leftNearestDis <= dangerSnakeDis) {
                angle = (float) MathUtils.getVectorRadians(minLeftDisX, minLeftDisY, x, y);
                isFind = true;
                if (curSnake.isAttackAi()) {
                    angle += MathUtils.PI_Half;
                }
            }
        } else {
            // Both sides are close, so the midpoint of the two nearest points replaces either
            // single point.
            double minAngle = MathUtils.getVectorRadians((minLeftDisX + minRightDisX) / 2, (minLeftDisY + minRightDisY) / 2, x, y);
            angle = (float) minAngle;
            isFind = true;
        }
        if (isFind) { //改变方向
            // One wrap of PI_2 is applied in either direction before the angle is truncated to
            // whole degrees.
            if (angle < 0) {
                angle += MathUtils.PI_2;
            }
            if (angle > MathUtils.PI_2) {
                angle -= MathUtils.PI_2;
            }
            int targetDegree = (int) Math.toDegrees(angle);
            curSnake.aiSnakeStatus.setTargetDirection(targetDegree);
            curSnake.aiSnakeStatus.changeDirectionType = 1;
            curSnake.aiSnakeStatus.speedUp(false);
            curSnake.aiSnakeStatus.setStartEludeSnake(turnNum);
        }
        return isFind;
    }

    private boolean checkDirectionForWreck() {
        int degree = curSnake.degree;
        OAiSnakeStatus aiSnakeStatus = curSnake.aiSnakeStatus;
        if (degree != aiSnakeStatus.targetDegree && aiSnakeStatus.changeDirectionType == 3
                && aiSnakeStatus.dirTargetX == minWreckX && aiSnakeStatus.dirTargetY == minWreckY) {
            return true;
        }
        double dangerWallDis = curSnake.warnWreckDis();
        double disToBorder = getDisToBorder(minWreckX, minWreckY);
        if (minWreckDis < dangerWallDis && disToBorder >= 1.2f * curSnake.warnWallDis()
                && !curSnake.aiSnakeStatus.isEluding()) {
            double dx = minWreckX - x;
            double dy = minWreckY - y;
            float angle = CoordUtil.getVectorRadians((float) dx, (float) dy, 1, 0);
            if (dy < 0) {
                angle = (float) (Math.PI * 2 - angle);
            }
            int targetDegree = (int) Math.toDegrees(angle);
            curSnake.aiSnakeStatus.setTargetDirection(targetDegree);
            curSnake.aiSnakeStatus.speedUp(true);
            curSnake.aiSnakeStatus.changeDirectionType = 3;
            curSnake.aiSnakeStatus.dirTargetX = minWreckX;
            curSnake.aiSnakeStatus.dirTargetY = minWreckY;
            return true;
        }
        return false;
    }

    /**
     * Fallback when no other rule fired. With probability change_direction_rate it picks a random
     * heading from 0 to 359; otherwise it passes -1 instead of a degree.
     */
    private void checkRandomDirection() {
        float change_direction_rate = curSnake.getAiLevelConfig().change_direction_rate;
        if (PseudoUtil.nextFloat() <= change_direction_rate) {
            int targetDegree = (int) (PseudoUtil.nextFloat() * 360);
            curSnake.aiSnakeStatus.setTargetDirection(targetDegree);
        } else {
            curSnake.aiSnakeStatus.setTargetDirection(-1);
        }
        this.curSnake.aiSnakeStatus.changeDirectionType = 0;
        // A random speed-up can only start when the snake is not already speeding. Once it is
        // speeding, it stops only when speedUpRandomFrameCount is zero or less; this method never
        // lowers that counter itself.
        if (curSnake.aiSnakeStatus.speedUp == 0) {
            if (curSnake.getAiLevelConfig().speedup_rate > 0 && PseudoUtil.nextFloat() <= curSnake.getAiLevelConfig()
                    .speedup_rate) {
                curSnake.aiSnakeStatus.speedUp(true);
                curSnake.aiSnakeStatus.speedUpRandomFrameCount = curSnake.getAiLevelConfig().speedup_time + turnNum;
            }
        } else {
            if (curSnake.aiSnakeStatus.speedUpRandomFrameCount <= 0) {
                curSnake.aiSnakeStatus.speedUp(false);
            }
        }
    }


    /**
     * Distance to the closest wall, negative outside the map. With borders left 0, right 1000,
     * bottom 0 and top 800, the point (100, 700) gives min(100, 900, 100, 700) = 100.
     */
    private double getDisToBorder(double x, double y) {
        double disToLeftBorder = x - mapBorder.left_border;//到左墙距离
        double disToUpBorder = mapBorder.top_border - y;//到上墙距离
        double disToRightBorder = mapBorder.right_border - x;//到右墙距离
        double disToDownBorder = y - mapBorder.bottom_border;//到下墙距离
        return Math.min(Math.min(Math.min(disToLeftBorder, disToRightBorder), disToUpBorder), disToDownBorder);
    }

    /**
     * Must follow reset and the record calls for this frame. Non-AI snakes are skipped entirely.
     */
    public void handlerAction() {
        if (!curSnake.isPlayerAi()) {
            return;
        }
        curSnake.postDebugInfo();
        // The status advances a frame even for a dead AI snake, before the alive check.
        curSnake.aiSnakeStatus.onFrame(turnNum);
        if (!curSnake.isAlive) {
            return;
        }
        if (changeDirectionForBorder()) {
            return;//边框拐弯优先级最高
        }
        if (checkDirectionForSnake()) {
            return;
        }
        if (checkDirectionForWreck()) {
            return;
        }
        if (checkDirectionForFloater()) {
            return;
        }
        if (checkDirectionForProp()) {
            return;
        }
        if (checkAiAttacker()) {
            return;
        }
        checkRandomDirection();
    }

    /**
     * Keeps the strictly nearest floater, so among equal distances the first one recorded stays.
     */
    public void recordFloaterDis(double floaterDis, double floaterX, double floaterY) {
        if (floaterDis < minFloaterDis) {
            minFloaterDis = floaterDis;
            minFloaterX = floaterX;
            minFloaterY = floaterY;
        }
    }

    public void recordPropDis(double propDis, double propX, double propY) {
        if (propDis < minPropDis) {
            minPropDis = propDis;
            minPropX = propX;
            minPropY = propY;
        }
    }

    /**
     * Sorts each nearby body point to the left or right of the head, using the other snake's body
     * direction, and keeps the nearest point per side. nearestDis tracks the overall minimum.
     */
    public void recordSnakeDis(double otherDis, double otherSnakeBodyDir, double disX, double disY) {
        nearestDis = Math.min(otherDis, nearestDis);
        if (MathUtils.isAtPointLeftByQuadrant(otherSnakeBodyDir, x, y, disX, disY)) {
            if (otherDis < leftNearestDis) {
                leftNearestDis = otherDis;
                minLeftDisX = disX;
                minLeftDisY = disY;
            }
        } else {
            if (otherDis < rightNearestDis) {
                rightNearestDis = otherDis;
                minRightDisX = disX;
                minRightDisY = disY;
            }
        }
    }

    public void recordWreckDis(double wreckDis, double wreckX, double wreckY) {
        if (wreckDis < minWreckDis) {
            minWreckDis = wreckDis;
            minWreckX = wreckX;
            minWreckY = wreckY;
        }
    }

    /**
     * Starts a new frame for the given snake: it stores the head position, clears every nearest
     * distance and measures the distance to the boss head.
     */
    public void reset(int turnNum, OSnakeInfo curSnake, OPointInfo curHeadPoint) {
        this.curSnake = curSnake;
        this.turnNum = turnNum;
        x = curHeadPoint.x;
        y = curHeadPoint.y;
        nearestDis = DEFAULT_MIN_SNAKE_DISTANCE;
        leftNearestDis = DEFAULT_MIN_SNAKE_DISTANCE;
        rightNearestDis = DEFAULT_MIN_SNAKE_DISTANCE;
        minWreckDis = DEFAULT_MIN_SNAKE_DISTANCE;
        minFloaterDis = DEFAULT_MIN_SNAKE_DISTANCE;
        minPropDis = DEFAULT_MIN_SNAKE_DISTANCE;
        if (collision.bossSnakeHead != null) {
            bossX = collision.bossSnakeHead.x;
            bossY = collision.bossSnakeHead.y;
        }
        // Without a boss, bossDis stays at the default, so the attack range check fails unless
        // attackBossDis reaches that value.
        bossDis = collision.bossSnakeHead != null ? MathUtils.distance(x, y, bossX, bossY) : DEFAULT_MIN_SNAKE_DISTANCE;
    }

}
