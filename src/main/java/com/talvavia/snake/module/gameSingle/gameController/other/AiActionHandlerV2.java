/*
 * Steering logic for one AI snake per frame, layered on AiActionHandler and using its shared
 * state: the current snake, the player's snake, the AI point (x, y) and the nearest-obstacle
 * distances. handlerAction runs the steering checks in a fixed priority order, and the first one
 * that returns true decides the frame. Border handling is replaced when a bonus area is available,
 * and adds walls and a door gap around that area. The other overrides chase, circle or flee the
 * player's snake. Each sets a target heading, a changeDirectionType code and the speed-up state on
 * the snake's MoveInfo and status.
 */
package com.talvavia.snake.module.gameSingle.gameController.other;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.snake.MoveInfo;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiLevelConfig;
import com.talvavia.snake.module.game.ui.test.DebugAIInfoProxy;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.BonusMeshUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.Random;

/**
 * Steering for AI snakes that replaces the parent's border, escape, random, circling and attack
 * rules and adds bonus-area chasing; it keeps no fields of its own.
 */
public class AiActionHandlerV2 extends AiActionHandler {


    public AiActionHandlerV2(MeshUtil meshUtil, Random random) {
        super(meshUtil, random);
    }

    @Override
    public void resetEveryFrame() {
        super.resetEveryFrame();
    }


    /**
     * 在边界时的运动方向
     */
    @Override
    protected boolean changeDirectionForBorder() {
        // With no usable bonus area, the parent's plain rectangular border rule applies.
        BonusMeshUtil bonusUtil = meshUtil.getBonusMeshUtil();
        if (bonusUtil == null || !bonusUtil.isAvailable()) {
            return super.changeDirectionForBorder();
        }
        // While an earlier border turn (type 2) has not yet reached its target heading, the turn
        // is kept and reported as handled, so lower-priority steering cannot cut it short.
        if (curSnake.moveInfo.cur_direction != curSnake.moveInfo.target_rad &&
                curSnake.moveInfo.changeDirectionType == 2) {
            return true;
        }

        GLRect bonusRect = bonusUtil.getBonusRect();
        int around = bonusUtil.getAroundTag();

        float leftBorder = CollisionUtil.getLeftBorder();
        float topBorder = CollisionUtil.getTopBorder();
        float rightBorder = CollisionUtil.getRightBorder();
        float bottomBorder = CollisionUtil.getBottomBorder();
        float borderWarnDis = curSnake.warnWallDis();

        float halfBonusDoorWidth = bonusUtil.getHalfDoorWidth();

        // around tells which side of the map the bonus area is on: 0 left, 1 top, 2 right, 3
        // bottom. In each case the three map walls away from the bonus are checked first. Next
        // come the bonus rectangle's own walls, once the point is past the map border. Last comes
        // the door band, within borderWarnDis of the shared border, where the point must stay
        // within ±halfBonusDoorWidth of the axis.
        if (around == 0) {
            //环绕到左边
            if (x > rightBorder - borderWarnDis ||
                    y > topBorder - borderWarnDis || y < bottomBorder + borderWarnDis) {
                // 1000 acts as a distance larger than any real gap, so the left wall is ignored
                // here, because that side opens into the bonus area.
                collectBorder(1000, rightBorder - x, topBorder - y, y - bottomBorder);
                return true;
            }

            // x < leftBorder means the point is already inside the bonus area on the left, so that
            // area's own left, top and bottom edges become the walls.
            if (x < leftBorder) {
                if (x < bonusRect.left + borderWarnDis || y > bonusRect.top - borderWarnDis
                        || y < bonusRect.bottom + borderWarnDis) {
                    collectBorder(x - bonusRect.left, 1000, bonusRect.top - y, y - bonusRect.bottom);
                    return true;
                }
            }

            if (x > leftBorder - borderWarnDis && x < leftBorder + borderWarnDis) {

                // Inside the door band but outside the door's width. inBonusMap decides which way
                // to push: deeper into the bonus area (heading π) or back into the map (heading
                // 0). The door edges push the point back toward y = 0.
                if (y > halfBonusDoorWidth - borderWarnDis || y < -halfBonusDoorWidth + borderWarnDis) {
                    if (bonusUtil.inBonusMap(x, y)) {
                        collectBorder(1000, leftBorder - x, halfBonusDoorWidth - y, halfBonusDoorWidth + y);
                        return true;
                    } else {
                        collectBorder(x - leftBorder, 1000, halfBonusDoorWidth - y, halfBonusDoorWidth + y);
                        return true;
                    }
                }
            }
        } else if (around == 1) {
            //环绕上边
            if (x < leftBorder + borderWarnDis || x > rightBorder - borderWarnDis ||
                    y < bottomBorder + borderWarnDis) {
                collectBorder(x - leftBorder, rightBorder - x, 1000, y - bottomBorder);
                return true;
            }

            if (y > topBorder) {
                if (x < bonusRect.left + borderWarnDis || x > bonusRect.right - borderWarnDis ||
                        y > bonusRect.top - borderWarnDis) {
                    collectBorder(x - bonusRect.left, bonusRect.right - x, bonusRect.top - y, 1000);
                    return true;
                }
            }

            // Mirror of the left-door case, rotated to the top edge: the door spans x in
            // ±halfBonusDoorWidth, and the push away from the border goes up (into the bonus) or
            // down (into the map).
            if (y > topBorder - borderWarnDis && y < topBorder + borderWarnDis) {

                if (x < -halfBonusDoorWidth + borderWarnDis || x > halfBonusDoorWidth - borderWarnDis) {
                    if (bonusUtil.inBonusMap(x, y)) {
                        collectBorder(x + halfBonusDoorWidth, halfBonusDoorWidth - x, 1000, y - topBorder);
                        return true;
                    } else {
                        collectBorder(x + halfBonusDoorWidth, halfBonusDoorWidth - x, topBorder - y, 1000);
                        return true;
                    }
                }
            }
        } else if (around == 3) {
            //环绕下边
            if (x < leftBorder + borderWarnDis || x > rightBorder - borderWarnDis ||
                    y > topBorder - borderWarnDis) {
                collectBorder(x - leftBorder, rightBorder - x, topBorder - y, 1000);
                return true;
            }

            if (y < bottomBorder) {
                if (x < bonusRect.left + borderWarnDis || x > bonusRect.right - borderWarnDis ||
                        y < bonusRect.bottom + borderWarnDis) {
                    collectBorder(x - bonusRect.left, bonusRect.right - x, 1000, y - bonusRect.bottom);
                    return true;
                }
            }

            // For the bottom door, the vertical arguments are swapped relative to the top case.
            // From inside the bonus the push is up toward the map edge's far side, and from the
            // map it is down.
            if (y > bottomBorder - borderWarnDis && y < bottomBorder + borderWarnDis) {

                if (x < -halfBonusDoorWidth + borderWarnDis || x > halfBonusDoorWidth - borderWarnDis) {

                    if (bonusUtil.inBonusMap(x, y)) {
                        collectBorder(x + halfBonusDoorWidth, halfBonusDoorWidth - x, bottomBorder - y, 1000);
                        return true;
                    } else {
                        collectBorder(x + halfBonusDoorWidth, halfBonusDoorWidth - x, 1000, y - bottomBorder);
                        return true;
                    }
                }
            }
        } else if (around == 2) {
            //环绕右边
            if (x < leftBorder + borderWarnDis ||
                    y > topBorder - borderWarnDis || y < bottomBorder + borderWarnDis) {
                collectBorder(x - leftBorder, 1000, topBorder - y, y - bottomBorder);
                return true;
            }

            if (x > rightBorder) {
                if (x > bonusRect.right - borderWarnDis || y > bonusRect.top - borderWarnDis
                        || y < bonusRect.bottom + borderWarnDis) {
                    collectBorder(1000, bonusRect.right - x, bonusRect.top - y, y - bonusRect.bottom);
                    return true;
                }
            }

            // Right-side door. In the bonus area (x > rightBorder) the nearest gap is the border
            // behind, so the heading becomes 0, further right. From the map it becomes π.
            if (x > rightBorder - borderWarnDis && x < rightBorder + borderWarnDis) {

                if (y > halfBonusDoorWidth - borderWarnDis || y < -halfBonusDoorWidth + borderWarnDis) {
                    if (bonusUtil.inBonusMap(x, y)) {
                        collectBorder(x - rightBorder, 1000, halfBonusDoorWidth - y, halfBonusDoorWidth + y);
                        return true;
                    } else {
                        collectBorder(1000, rightBorder - x, halfBonusDoorWidth - y, halfBonusDoorWidth + y);
                        return true;
                    }
                }
            }
        }
        // No wall or door edge is within warning distance, so handling falls through to the next
        // rule.
        return false;
    }

    /**
     * Picks the smallest of four gaps and turns away from it. The first argument maps to heading
     * 0, the second to π, the third to 3π/2 and the fourth to π/2. Ties resolve in the order
     * first, third, second, fourth. Example: collectBorder(1000, 3, 40, 25) picks 3, the second
     * argument, so the heading becomes π. Callers pass the gap to the right wall second, so the
     * snake turns left, away from it.
     */
    private void collectBorder(double distance_right, double distance_left, double distance_top, double distance_bottom) {
        float rad = 0;
        double minDistance = distance_right;
        minDistance = Math.min(minDistance, distance_left);
        minDistance = Math.min(minDistance, distance_top);
        minDistance = Math.min(minDistance, distance_bottom);
        if (minDistance == distance_right) {
            rad = 0;
        } else if (minDistance == distance_top) {
            rad = (float) Math.toRadians(270);
        } else if (minDistance == distance_left) {
            rad = (float) Math.toRadians(180);
        } else if (minDistance == distance_bottom) {
            rad = (float) Math.toRadians(90);
        }
        // Type 2 marks a border turn, which the early check in changeDirectionForBorder keeps
        // alive. Clearing isAttaching drops any attack in progress.
        curSnake.moveInfo.setTargetDirection(rad);
        curSnake.moveInfo.changeDirectionType = 2;
        curSnake.snakeStatus.isAttaching = false;
    }

    /**
     * 自己的蛇逃跑的指向
     */
    @Override
    protected boolean changeDirectionForAi() {
        // An escape turn (type 1) that has not finished is kept until the heading reaches its
        // target.
        if (curSnake.moveInfo.cur_direction != curSnake.moveInfo.target_rad &&
                curSnake.moveInfo.changeDirectionType == 1) {
            return true;
        }

        DebugAIInfoProxy.getDebugCanvas().drawPoint(minLeftDisX, minLeftDisY, true);
        DebugAIInfoProxy.getDebugCanvas().drawPoint(minRightDisX, minRightDisY, false);

        boolean hasEludeDir = false;
        float rad = 0;
        // swing is the danger radius: the player's body width scaled by the level's factor, plus
        // this snake's own width in the worms zone. An obstacle whose distance is at or below
        // swing triggers an escape.
        float swing = selfSnake.bodyInfo.bodyGlWith * curSnake.getAiLevelConfig().getSnake(curSnake.useAttackParam());
        if (GameLogicProcessProxy.useWormsZone) {
            swing += curSnake.bodyInfo.bodyGlWith;
        }

        // Both neighbours are within range, so the snake flees from their midpoint.
        // getVectorRadians here runs from that midpoint to (x, y), which gives the heading
        // pointing away from the pair.
        if (swing >= minLeftAIDistance && swing >= minRightAIDistance) {
            // 在两蛇之间逃跑
            float x1 = (minLeftDisX + minRightDisX) / 2;
            float y1 = (minLeftDisY + minRightDisY) / 2;
            //当前运动点到自己运动点的向量
            double _rad = MathUtils.getVectorRadians(x1, y1, x, y);
            rad = (float) _rad;

            DebugAIInfoProxy.getDebugCanvas().drawDir(x1, y1, x, y, curSnake.isAttackAi());
            hasEludeDir = true;
        } else if (minRightAIDistance <= swing) {
            // 逃跑方向向右寻找
            double _rad = MathUtils.getVectorRadians(minRightDisX, minRightDisY, x, y);
            rad = (float) _rad;
            // Attack AIs don't run straight away from the obstacle. They turn a quarter turn from
            // the flee direction, clockwise for the right neighbour and counter-clockwise for the
            // left, and so slide past it.
            if (curSnake.isAttackAi()) {
                rad -= MathUtils.PI_Half;
            }
            DebugAIInfoProxy.getDebugCanvas().drawDir(minRightDisX, minRightDisY, x, y, curSnake.isAttackAi());
            hasEludeDir = true;
        } else if (minLeftAIDistance <= swing) {
            // 逃跑方向向左寻找
            double _rad = MathUtils.getVectorRadians(minLeftDisX, minLeftDisY, x, y);
            rad = (float) _rad;
            if (curSnake.isAttackAi()) {
                rad += MathUtils.PI_Half;
            }
            DebugAIInfoProxy.getDebugCanvas().drawDir(minLeftDisX, minLeftDisY, x, y, curSnake.isAttackAi());
            hasEludeDir = true;
        }
        if (hasEludeDir) {
            // The ±π/2 shift can push the angle past either end by at most a quarter turn, and one
            // wrap brings it back. Example: 0.3 − π/2 ≈ −1.27, plus 2π ≈ 5.01.
            if (rad < 0) {
                rad = (float) (rad + MathUtils.PI_2);
            }
            if (rad > MathUtils.PI_2) {
                rad = (float) (rad - MathUtils.PI_2);
            }
            // Escaping sets type 1, cancels any attack, stops speeding up and marks the status as
            // eluding. The circling and attack rules check that eluding mark and stand down.
            curSnake.moveInfo.setTargetDirection(rad);
            //标记在躲避附近的蛇
            MoveInfo moveInfo = curSnake.moveInfo;
            moveInfo.changeDirectionType = 1;
            curSnake.snakeStatus.isAttaching = false;
            curSnake.speedUp(false);
            curSnake.snakeStatus.setStartEludeSnake();
        }
        return hasEludeDir;
    }

    /**
     * 按优先级依次尝试：边界、躲避附近的蛇、漂浮物、残骸、赏金、进攻、包抄，
     * 都不满足时随机改变方向
     */
    @Override
    public void handlerAction() {
        // Only living AI-controlled snakes are steered.
        if (!curSnake.snakeStatus.isAlive() || !curSnake.isSnakeAi) {
            return;
        }
        // Priority order: border, escape, floater, wreck, bonus, attack, circling, random. Each
        // rule returns true once it has set a heading. Returning at the first true keeps a lower
        // rule from overwriting the heading in the same frame.
        boolean c_border = changeDirectionForBorder();
        if (c_border) {
            return;
        }

        //有麻烦时，躲开麻烦
        boolean c_dir = changeDirectionForAi();
        if (c_dir) {
            return;
        }
        c_dir = changeDirForFloater();
        if (c_dir) {
            return;
        }

        boolean c_wreck = changeDirectionForWreck();
        if (c_wreck) {
            return;
        }
        //赏金蛇
        if (curSnake.snakeStatus.isBonusAi()) {
            boolean c_bonus = changeBonusForAi();
            if (c_bonus) {
                return;
            }
        }

        if (curSnake.isAttackAi()) {
            if (changeAttackingForAi()) {
                return;
            }
        }

        if (curSnake.isAroundAi()) {
            if (changeAroundForAi()) {
                return;
            }
        }
        // Reached only when no rule above took the frame.
        changeRandomDirection();
    }

    /**
     * 根据概率判断要不要蛇触发改变方向
     */
    @Override
    protected void changeRandomDirection() {

        AiLevelConfig aiLevelConfig = curSnake.getAiLevelConfig();
        // Outside the worms zone the chance of a random turn is a fixed 1% per call. Inside it,
        // the level config's change_direction_rate is used.
        float rate = 0.01f;
        if (GameLogicProcessProxy.useWormsZone) {
            rate = aiLevelConfig.change_direction_rate;
        }
        if (random.nextFloat() <= rate) {
            // A uniform heading in whole degrees from 0 to 359, converted to radians.
            int deg = random.nextInt(360);
            curSnake.moveInfo.setTargetDirection((float) (Math.toRadians(deg)));
        }
        // Type 0 is set even when no turn was drawn, so this frame counts as free movement and not
        // as a held border or escape turn.
        curSnake.moveInfo.changeDirectionType = 0;
        if (!curSnake.snakeStatus.isSpeedup()) {
            // A snake not already speeding up starts a boost with probability speedup_rate. The
            // boost length is 60 frames per unit of speedup_time, so speedup_time 2 gives 120
            // frames. A speeding snake stops once speedUpRandomFrameCount is zero or below.
            if (aiLevelConfig.speedup_rate > 0) {
                if (random.nextFloat() <= aiLevelConfig.speedup_rate) {
                    curSnake.speedUp(true);
                    curSnake.snakeStatus.speedUpRandomFrameCount = 60 * aiLevelConfig.speedup_time;
                }
            }
        } else {
            if (curSnake.snakeStatus.speedUpRandomFrameCount <= 0) {
                curSnake.speedUp(false);
            }
        }
    }

    /**
     * 包抄自己
     */
    @Override
    protected boolean changeAroundForAi() {
        if (!selfSnake.snakeStatus.isAlive()) {
            return false;
        }
        //如果在躲避
        if (curSnake.snakeStatus.isEluding()) {
            return false;
        }
        //前面存在大蛇
        if (!(curSnake.warnSnakeDis() * 1.1 < minAiDis)) {
            return false;
        }
        GLRect myRect = selfSnake.getBodyRect();
        float margin = curSnake.getAiLevelConfig().around_rect_margin_factor;
        DebugAIInfoProxy.getDebugCanvas().drawRect(myRect, margin);
        // The waypoint offset from the player's body rectangle is that body's width times (margin
        // + 1), plus this snake's width, added to half the rectangle size. Example: rect width 10,
        // player width 1, margin 0.5, own width 1 gives floatX = 2.5 and dx = 5 + 2.5 = 7.5.
        float floatX = selfSnake.bodyInfo.bodyGlWith * (margin + 1) + curSnake.bodyInfo.bodyGlWith;
        float floatY = selfSnake.bodyInfo.bodyGlWith * (margin + 1) + curSnake.bodyInfo.bodyGlWith;
        double dx = myRect.getGLWidth() * 0.5 + floatX;
        double dy = myRect.getGLHeight() * 0.5 + floatY;

        double tarX = 0;
        double tarY = 0;
        int curLocalAroundTag = curSnake.getCurAroundTag();
        // -1 means no waypoint yet. The start side comes from the angle of the rectangle centre to
        // (x, y): [π/4, 3π/4) gives tag 1 (above), [3π/4, 5π/4) gives 0 (left), [5π/4, 7π/4) gives
        // 3 (below), and the rest gives 2 (right).
        if (curLocalAroundTag == -1) {
            // 起点，判断方向
            double tempHeadDirection = MathUtils.getVectorRadians(myRect.getCenterX(), myRect.getCenterY(), x, y);
            if (tempHeadDirection >= MathUtils.PI_1_4 && tempHeadDirection < MathUtils.PI_3_4) {
                curLocalAroundTag = 1;
                curSnake.setCurAroundTag(curLocalAroundTag);
            } else if (tempHeadDirection >= MathUtils.PI_3_4 && tempHeadDirection < MathUtils.PI_5_4) {
                curLocalAroundTag = 0;
                curSnake.setCurAroundTag(curLocalAroundTag);
            } else if (tempHeadDirection >= MathUtils.PI_5_4 && tempHeadDirection < MathUtils.PI_7_4) {
                curLocalAroundTag = 3;
                curSnake.setCurAroundTag(curLocalAroundTag);
            } else {
                curLocalAroundTag = 2;
                curSnake.setCurAroundTag(curLocalAroundTag);
            }
            // Reads back the value just stored, so the code below uses whatever form the snake
            // keeps the tag in.
            curLocalAroundTag = curSnake.getCurAroundTag();
        }
        // Waypoints sit at the middle of each side of the expanded rectangle: tag 0 left, 1 top, 2
        // right, 3 bottom.
        if (curLocalAroundTag == 0) {
            tarX = myRect.getCenterX() - dx;
            tarY = myRect.getCenterY();
        } else if (curLocalAroundTag == 1) {
            tarX = myRect.getCenterX();
            tarY = myRect.getCenterY() + dy;
        } else if (curLocalAroundTag == 2) {
            tarX = myRect.getCenterX() + dx;
            tarY = myRect.getCenterY();
        } else if (curLocalAroundTag == 3) {
            tarX = myRect.getCenterX();
            tarY = myRect.getCenterY() - dy;
        }

        // The waypoint counts as reached within (around_success_factor + 1) body widths. The
        // comparison uses squared distances, so no square root is taken.
        float r2 = (curSnake.getAiLevelConfig().around_success_factor + 1) * curSnake.bodyInfo.bodyGlWith;
        if (Math.pow(x - tarX, 2) + Math.pow(y - tarY, 2) < r2 * r2) {
            //激活新的方向
            int lastLocalAroundTag = curSnake.getLastAroundTag();
            // On the first waypoint reached, the head's direction picks which way round to go. dir
            // true steps the tag by +1 (left → top → right → bottom), false by −1. The step can
            // give −1 or 4 before normalizeAroundTag is applied.
            if (lastLocalAroundTag == -1) {
                // 起点，判断方向
                double headDirection = curSnake.bodyInfo.getHeadPoint().dir;
                boolean dir;
                if (curLocalAroundTag == 0) {
                    dir = headDirection < MathUtils.PI;
                } else if (curLocalAroundTag == 2) {
                    dir = !(headDirection < MathUtils.PI);
                } else if (curLocalAroundTag == 3) {
                    dir = headDirection >= MathUtils.PI_Half && headDirection < MathUtils.PI_6_4;
                } else {
                    dir = !(headDirection >= MathUtils.PI_Half && headDirection < MathUtils.PI_6_4);
                }
                int localCurAroundTag = curLocalAroundTag + (dir ? 1 : -1);

                curSnake.setCurAroundTag(AroundTagText.normalizeAroundTag(localCurAroundTag));
                // 对新的目标点重新计算
                int nextLocalAroundTag = curSnake.getCurAroundTag();
                // The target is recomputed from the new tag at once, so this frame already heads
                // to the next side instead of sitting on the reached one.
                if (nextLocalAroundTag == 0) {
                    tarX = myRect.getCenterX() - dx;
                    tarY = myRect.getCenterY();
                } else if (nextLocalAroundTag == 1) {
                    tarX = myRect.getCenterX();
                    tarY = myRect.getCenterY() + dy;
                } else if (nextLocalAroundTag == 2) {
                    tarX = myRect.getCenterX() + dx;
                    tarY = myRect.getCenterY();
                } else if (nextLocalAroundTag == 3) {
                    tarX = myRect.getCenterX();
                    tarY = myRect.getCenterY() - dy;
                }
            } else {
                int localCurAroundTag;
                // Later waypoints keep the same direction of travel. Neighbouring tags repeat
                // their step: last 1, cur 2 gives 3. A difference of 3 means the tag wrapped
                // around. Last 3, cur 0 steps +1 to 1, and last 0, cur 3 steps −1 to 2.
                if (Math.abs(curLocalAroundTag - lastLocalAroundTag) == 1) {
                    localCurAroundTag = curLocalAroundTag + curLocalAroundTag - lastLocalAroundTag;
                } else {
                    localCurAroundTag = curLocalAroundTag + (curLocalAroundTag <= lastLocalAroundTag ? 1 : -1);
                }
                curSnake.setCurAroundTag(AroundTagText.normalizeAroundTag(localCurAroundTag));
            }
            // In this branch the target stays on the reached waypoint for this frame, and the new
            // tag takes effect next frame.
            curSnake.resetAroundFrame();
        }
        DebugAIInfoProxy.getDebugCanvas().drawTargetPoint((float) tarX, (float) tarY);
        DebugAIInfoProxy.getDebugCanvas().drawDir(x, y, (float) tarX, (float) tarY, false);
        //自己的运动点朝向目标点的方向（环绕）
        float rad = (float) MathUtils.getVectorRadians(x, y, tarX, tarY);
        curSnake.moveInfo.setTargetDirection(rad);
        // Type 6 marks circling, and the snake always boosts while circling.
        curSnake.moveInfo.changeDirectionType = 6;
        curSnake.speedUp(true);
        return true;
    }

    /**
     * 进攻
     */
    @Override
    protected boolean changeAttackingForAi() {
        if (!selfSnake.snakeStatus.isAlive()) {
            return false;
        }
        //如果在躲避
        if (curSnake.snakeStatus.isEluding()) {
            return false;
        }
        // An attack already under way skips the large-snake check, so it is not dropped when
        // another AI comes within range partway through.
        if (!curSnake.snakeStatus.isAttaching) {
            //没有进入冲撞且前面存在大蛇
            if (!(curSnake.warnSnakeDis() * 1.1 < minAiDis)) {
                return false;
            }
        }
        PointInfo headPoint = selfSnake.bodyInfo.getHeadPoint();
        float headX = headPoint.x;
        float headY = headPoint.y;
        double headRad = headPoint.dir;

        // 判断是向左还是向右移动
        int multiple = 2;
        // The buoy sits 6 of the player's body widths ahead of the player's head, along its
        // heading. Side points A and B lie the same distance to the left (+π/2) and right (−π/2)
        // of the buoy. A is the default target, and each branch below may replace it with B.
        float floatX = selfSnake.bodyInfo.bodyGlWith * 3 * multiple;
        float floatY = selfSnake.bodyInfo.bodyGlWith * 3 * multiple;
        // 当前点
        double ttAX;
        double ttAY;
        double ttBX;
        double ttBY;

        // 浮标点
        double baseFX = headX + Math.cos(headRad) * floatX;
        double baseFY = headY + Math.sin(headRad) * floatY;
        //两个点
        ttAX = baseFX + Math.cos(headRad + MathUtils.PI_Half) * floatX;
        ttAY = baseFY + Math.sin(headRad + MathUtils.PI_Half) * floatY;
        ttBX = baseFX + Math.cos(headRad - MathUtils.PI_Half) * floatX;
        ttBY = baseFY + Math.sin(headRad - MathUtils.PI_Half) * floatY;

        // 当前运动点相对于蛇自己头部运动点的象限
        int currentQuarter = MathUtils.getPointQuadrant(headRad, headX, headY, x, y);
        // 当前运动点相对浮标点的象限
        int fQuarter = MathUtils.getPointQuadrant(headRad, baseFX, baseFY, x, y);
        //浮标点和蛇头都是一个朝向, true是朝向左，false是朝向右
        boolean greaterDirect = MathUtils.isAtPointLeftByQuadrant(fQuarter);
        // Two-phase chase controlled by isCatched. Before the AI reaches the zone the
        // buoy-relative quadrant reports as top, it aims at the side point on its own side of the
        // buoy. On reaching that zone it marks caught and switches to the opposite side point. It
        // falls back to the first phase once it leaves the top zone measured from the head.
        if (!curSnake.snakeStatus.isCatched) {
            if (MathUtils.isAtPointTopByQuadrant(fQuarter)) {
                // 设置成已到达
                curSnake.snakeStatus.isCatched = true;
                if (greaterDirect) {
                    ttAX = ttBX;
                    ttAY = ttBY;
                }
            } else {
                //没到达，向正常方向移动
                if (!greaterDirect) {
                    ttAX = ttBX;
                    ttAY = ttBY;
                }
            }
        } else {
            //到达过了，向反方向移动
            if (!MathUtils.isAtPointTopByQuadrant(currentQuarter)) {
                // 重新攻击
                curSnake.snakeStatus.isCatched = false;
                if (!greaterDirect) {
                    ttAX = ttBX;
                    ttAY = ttBY;
                }
            } else {
                if (greaterDirect) {
                    ttAX = ttBX;
                    ttAY = ttBY;
                }
            }
        }
        //按概率延迟转向
        AiLevelConfig aiLevelConfig = curSnake.getAiLevelConfig();
        // With probability delay_direction_rate a reaction delay of 0.1 to 0.3 is drawn and turned
        // into whole frames at 60 per unit. For example, a draw of 0.5 gives 0.2, which is 12
        // frames, and the full range is 6 to 17. While isAttackDelayed reports true the attack
        // yields, and handlerAction moves on to circling or random steering.
        boolean canDelay = random.nextFloat() < aiLevelConfig.delay_direction_rate;
        if (canDelay) {
            double delayTime = 0.1 + random.nextFloat() * 0.2f;
            int delayFrame = (int) (60 * delayTime);
            if (curSnake.snakeStatus.isAttackDelayed(delayFrame)) {
                return false;
            }
        }
        DebugAIInfoProxy.getDebugCanvas().drawTargetPoint((float) ttAX, (float) ttAY);
        DebugAIInfoProxy.getDebugCanvas().drawDir(x, y, (float) ttAX, (float) ttAY, true);
        // Committing to the attack clears the delay counter and sets isAttaching, which bypasses
        // the large-snake check on later frames.
        curSnake.snakeStatus.setAttackDelayFrame(0);
        curSnake.snakeStatus.isAttaching = true;
        //自己的运动点朝向目标点的方向
        float rad = (float) MathUtils.getVectorRadians(x, y, ttAX, ttAY);
        curSnake.moveInfo.setTargetDirection(rad);
        // Type 4 marks attacking, with the snake boosting.
        curSnake.moveInfo.changeDirectionType = 4;
        curSnake.speedUp(true);
        return true;
    }

    /**
     * 赏金
     */

    protected boolean changeBonusForAi() {
        if (!selfSnake.snakeStatus.isAlive()) {
            return false;
        }
        //如果在躲避
        if (curSnake.snakeStatus.isEluding()) {
            return false;
        }
        // Nothing is steered while bonusEnterFrame is still positive.
        if (curSnake.snakeStatus.bonusEnterFrame > 0) {
            return false;
        }
        // bonusLeaveFrame > 0 is the phase in which the snake heads back to the bonus rectangle.
        // Once bonusAttached is set in that phase, this rule stays out of the way and
        // lower-priority steering takes over.
        boolean spinFlag = curSnake.snakeStatus.bonusLeaveFrame > 0;
        if (spinFlag && curSnake.snakeStatus.bonusAttached) return false;
        BonusMeshUtil bonusUtil = meshUtil.getBonusMeshUtil();
        if (spinFlag) {
            //chase towards bonus rect
            double bx = bonusUtil.getBonusRect().getCenterX();
            double by = bonusUtil.getBonusRect().getCenterY();
            // Arrival is within getAiMoveDistance of the rectangle's centre. Arriving sets
            // bonusAttached and returns false, so the same frame is steered by the later rules.
            if (MathUtils.distance(x, y, bx, by) <= bonusUtil.getAiMoveDistance()) {
                curSnake.snakeStatus.bonusAttached = true;
                return false;
            }
            double rad = MathUtils.getVectorRadians(x, y, bx, by);
            curSnake.moveInfo.setTargetDirection((float) rad);
            curSnake.moveInfo.changeDirectionType = 7;
            return true;
        } else {
            // Outside the leave phase, a snake inside the bonus area is steered toward the origin
            // (0, 0). Outside the area the rule does nothing.
            if (bonusUtil.inBonusMap(x, y)) {
                //在赏金区域内时朝向原点
                double rad = MathUtils.getVectorRadians(x, y, 0, 0);
                curSnake.moveInfo.setTargetDirection((float) rad);
                curSnake.moveInfo.changeDirectionType = 7;
                return true;
            }
        }
        return false;
    }
}
