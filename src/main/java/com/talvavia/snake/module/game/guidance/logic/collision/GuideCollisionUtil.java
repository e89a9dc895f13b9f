/*
 * Runs the per-frame collision and pickup checks for one snake in the guidance mode, then steers
 * it if it is an AI snake. detectionSnake stores the snake and its head position in fields and
 * kills the snake if its head is too near a wall. It then works out the eat radius and scans the
 * mesh cell under the head plus its existing neighbours. In each cell, testNum checks body contact
 * with other snakes first and only then collects foods, wrecks, kill effects and sweets. While
 * scanning, AI snakes record the nearest foreign body points on their left and right and the
 * nearest collectible, and changeGuidanceAiDirection uses these to pick a border turn, an
 * avoidance turn or a random turn. Because curSnake, the head coordinates and all minima are
 * instance fields, each detectionSnake call must finish before the next one starts.
 */
package com.talvavia.snake.module.game.guidance.logic.collision;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.helper.other.sound.OffGameVoiceUtil;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.IGameStatusCallback;
import com.talvavia.snake.module.game.guidance.GuidanceRender;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuideMapBorderContacts;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.effect.GuideKillFactory;
import com.talvavia.snake.module.game.guidance.logic.effect.GuideKillInfo;
import com.talvavia.snake.module.game.guidance.logic.food.GuideExtraFactory;
import com.talvavia.snake.module.game.guidance.logic.food.GuideFoodInfo;
import com.talvavia.snake.module.game.guidance.logic.food.GuideSweetInfo;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideMoveInfo;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;
import java.util.Random;

public class GuideCollisionUtil {
    /**
     * Sentinel meaning "nothing found yet" for every minimum distance below;
     * changeGuidanceAiDirection compares minWreckDistance to it by equality.
     */
    private static final float DEFAULT_MIN_AI_DISTANCE = 10000.0f;
    /**
     * One less than the mesh count. testBottom only tests neighbours whose index is at most this.
     */
    private static int size = GuideGameConfig.M * GuideGameConfig.N - 1;
    /**
     * Eat radius for the current snake, recomputed at the start of every detectionSnake call and
     * shared by the food, wreck and sweet tests.
     */
    private float foodDis;
    /**
     * Smallest distance from the head to any foreign body point outside contact range, tracked
     * only for AI snakes and reset to the sentinel on each detection.
     */
    private float minAiDis = DEFAULT_MIN_AI_DISTANCE;
    /**
     * Nearest visible foreign body point on each side of the AI head; these two values decide
     * which branch changeDirectionForAi takes.
     */
    private float minLeftAIDistance = DEFAULT_MIN_AI_DISTANCE, minRightAIDistance = DEFAULT_MIN_AI_DISTANCE;
    /**
     * Coordinates of the points behind minLeftAIDistance and minRightAIDistance, updated together
     * with those distances in testSnake.
     */
    private float minLeftDisX, minRightDisX, minLeftDisY, minRightDisY;
    private float minWreckDistance = DEFAULT_MIN_AI_DISTANCE; // 与最近的蛋糕
    /**
     * Fixed at six food widths in GL units; it is added to the body width to form the eat radius.
     */
    private float foodWith;      // snake端食物和身体一起碰触范围

    private Random random = new Random();
    private IGameStatusCallback gameStatusCallback;

    private GuideExtraFactory extraFactory;
    private GuideKillFactory killFactory;
    private GuideMeshUtil meshUtil;

    /**
     * curSnake is the snake being tested in the current call, and selfSnake is the player's snake
     * used for attacker checks.
     */
    private GuideSnakeInfo curSnake, selfSnake;

    /**
     * Head position of curSnake, cached so every mesh test measures from the same point.
     */
    private float x, y;

    /**
     * Extra reach added when testing kill-effect pickups; it starts equal to foodWith but is
     * public, so it can be changed from outside.
     */
    public double kill_effect_collision_dis;

    public GuideCollisionUtil(GuideSnakeInfo selfSnake, GuideMeshUtil meshUtil, GuideExtraFactory extraFactory,
                              GuideKillFactory killFactory, IGameStatusCallback gameStatusCallback) {
        this.selfSnake = selfSnake;
        this.meshUtil = meshUtil;
        this.extraFactory = extraFactory;
        this.killFactory = killFactory;
        this.gameStatusCallback = gameStatusCallback;

        foodWith = CoordUtil.screenSize2GLSize(GuideGameConfig.foodWidth) * 6;
        kill_effect_collision_dis = foodWith;
    }

    /**
     * Returns true when the AI snake should keep or take an avoidance heading; the nearest-left
     * and nearest-right data come from testSnake on this detection pass.
     */
    private boolean changeDirectionForAi() {
        boolean changeDir = false;
        float tempDir = 0;
        if (curSnake.isAttackAi()) {
            GuideMoveInfo moveInfo = curSnake.moveInfo;
            // An attacking AI that is still rotating toward a type-1 target keeps that turn and
            // skips the rest of this method.
            if (moveInfo.changeDirectionType == 1) {
                if (moveInfo.cur_direction != moveInfo.target_rad) return true;
            }
        }

        float warnSnakeDis = curSnake.warnSnakeDis();
        // Both sides hold a point within warning range, so the heading is taken from the midpoint
        // of the two nearest points and the head.
        if (warnSnakeDis >= minLeftAIDistance && warnSnakeDis >= minRightAIDistance) {
            tempDir = (float) MathUtils.getVectorRadians((minLeftDisX + minRightDisX) / 2,
                    (minLeftDisY + minRightDisY) / 2, x, y);
            changeDir = true;
        } else if (minRightAIDistance <= warnSnakeDis) {
            tempDir = (float) MathUtils.getVectorRadians(minRightDisX, minRightDisY, x, y);
            if (curSnake.isAttackAi()) {
                tempDir -= MathUtils.PI_Half;
            }
            changeDir = true;
        } else if (minLeftAIDistance <= warnSnakeDis) {
            tempDir = (float) MathUtils.getVectorRadians(minLeftDisX, minLeftDisY, x, y);
            if (curSnake.isAttackAi()) {
                tempDir += MathUtils.PI_Half;
            }
            changeDir = true;
        }

        if (changeDir) {
            // 方向最终矫正
            if (tempDir < 0) {
                tempDir += MathUtils.PI_2;
            }
            if (tempDir > MathUtils.PI_2) {
                tempDir -= MathUtils.PI_2;
            }

            // Type 1 marks this as an avoidance turn; the snake also stops speeding up and drops
            // its attaching state.
            curSnake.moveInfo.setTargetDirection(tempDir);
            curSnake.moveInfo.changeDirectionType = 1;
            curSnake.speedUp(false);
            curSnake.isAttaching = false;
        }

        return changeDir;
    }


    /**
     * 到边界处理-
     *
     * @return 是否需要改变方向
     */
    private boolean changeDirectionForBorder() {
        // Returns true while a border turn is needed or still in progress, which stops
        // changeGuidanceAiDirection from trying any other steering.
        GuideMoveInfo moveInfo = curSnake.moveInfo;

        // A new border check runs only when no border turn is still rotating, that is when the
        // direction has reached its target or the current turn is not type 2.
        if (moveInfo.cur_direction == moveInfo.target_rad || moveInfo.changeDirectionType != 2) {
            float border;
            // Each value is the distance from the head to one wall, with y growing toward the top
            // border; border ends as the smallest of the four.
            float left = x - getLeftBorder();
            border = left;
            float top = getTopBorder() - y;
            border = Math.min(border, top);
            float right = getRightBorder() - x;
            border = Math.min(border, right);
            float bottom = y - getBottomBorder();
            border = Math.min(border, bottom);

            // Ties go to the first match in the order left, top, right, bottom, and the chosen
            // target angles are 0, 270, 180 and 90 degrees.
            if (border <= curSnake.warnWallDis()) {
                float tempRad = 0;
                if (border == left) {
                    // 左边界：方向保持为 0
                } else if (border == top) {
                    tempRad = (float) Math.toRadians(270);
                } else if (border == right) {
                    tempRad = (float) Math.toRadians(180);
                } else if (border == bottom) {
                    tempRad = (float) Math.toRadians(90);
                }
                curSnake.moveInfo.setTargetDirection(tempRad);
                curSnake.moveInfo.changeDirectionType = 2;

                curSnake.isAttaching = false;

                return true;
            }
        } else {
            // 正在因边界转向中
            return true;
        }

        return false;
    }


    /**
     * Runs after every mesh test for this snake, so all minima are final by then; only living AI
     * snakes are steered.
     */
    private void changeGuidanceAiDirection() {
        if (!curSnake.snakeStatus.isAlive() || !curSnake.isSnakeAi) return;

        // The sentinel is still in place when the scan found no wreck, kill effect or sweet that
        // was not eaten, and in that case the snake slows down.
        if (minWreckDistance == DEFAULT_MIN_AI_DISTANCE) {
            curSnake.snakeStatus.speedDown();
        }

        // Turns have a fixed priority: a wall turn first, then snake avoidance, and otherwise the
        // random wander.
        if (!curSnake.isAiFollowTail) {

            if (changeDirectionForBorder()) return;

            if (changeDirectionForAi()) return;

            changeRandomDirection();
        } else {

            // A tail-following snake ignores walls and other snakes and heads toward its target
            // snake, using type 1.
            GuidePointInfo point = curSnake.bodyInfo.getHeadPoint();
            float direction = CoordUtil.getFollowDirectWithSnake(point.x, point.y, curSnake.getTargetSnake());

            curSnake.moveInfo.setTargetDirection(direction);

            curSnake.moveInfo.changeDirectionType = 1;

        }
    }


    /**
     * Each call has a 1-in-100 chance to pick a new random whole-degree heading from 0 to 359; it
     * always marks the turn as type 0.
     */
    private void changeRandomDirection() {
        if (random.nextInt(100) == 1) {
            int degree = random.nextInt(360);
            curSnake.moveInfo.setTargetDirection((float) Math.toRadians(degree));
        }

        curSnake.moveInfo.changeDirectionType = 0;
    }


    /**
     * Only in endless mode does an AI snake get the chance to become an attacker, and this is
     * based on its distance to the player's head.
     */
    private void checkAiAttacker() {
        if (GameTypeUtil.getGameType() != GameTypeUtil.GAME_TYPE_ENDLESS) return;

        if (!curSnake.isSnakeAi) return;

        // The check is skipped when the snake is already attacking or when either snake is
        // protected.
        if (curSnake.isAttackAi() || curSnake.isProtected() || selfSnake.isProtected()) return;


        GuidePointInfo point = selfSnake.bodyInfo.getHeadPoint();
        double value = MathUtils.distance(x, y, point.x, point.y);

        curSnake.checkAttackerAi(random, value);
    }

    /**
     * Returns false and kills the snake when its head is within 0.6 of its body width from any
     * wall, and detectionSnake then stops.
     */
    private boolean checkBorder() {
        // 如果碰到边界，则死亡

        float warnWallDistance = curSnake.bodyInfo.bodyGlWith * 0.6f;
        if (x < getLeftBorder() + warnWallDistance
                || x > getRightBorder() - warnWallDistance
                || y > getTopBorder() - warnWallDistance
                || y < getBottomBorder() + warnWallDistance) {

            doSnakeDie(curSnake, null);
            return false;
        }

        return true;
    }

    private void doSnakeDie(GuideSnakeInfo myDie, GuideSnakeInfo attacker) {
        // Super frames protect the victim only from attackers, so a wall death (attacker null)
        // still goes through.
        if (myDie.snakeStatus.superFrameCount > 0 && attacker != null) return;

        if (attacker != null && attacker.snakeStatus.superFrameCount > 0) return;

        // A dead AI snake leaves pickups behind, either kill effects when the attacker has one or
        // wreck food otherwise. The attacker absorbs a share of them equal to floor(count × absorb
        // rate).
        if (myDie.isSnakeAi) {
            if (attacker != null && attacker.hasKillEffect()) {
                ArrayList<GuideKillInfo> kills = killFactory.addKillEffect(attacker.kill_effect_id, myDie, myDie.bodyInfo.getRenderPoints());
                int max = kills.size();
                // For example, 10 effects with a rate of 0.35 give 3 effects, which fly to the
                // attacker; the i < max guard keeps a rate above 1 from running past the list.
                int num = (int) (max * attacker.showValue.getKillAbsorbRate());
                if (num > 0) {
                    for (int i = 0; i < num && i < max; i++) {
                        kills.get(i).startAnim(attacker.bodyInfo, 40);
                        attacker.doEatKillEffect(myDie.kill_effect_score);
                    }
                    gameStatusCallback.onSnakeLengthChange(attacker);
                }
            } else {
                // Wrecks are created even for a wall death, but only an attacker pulls some of
                // them in.
                ArrayList<GuideFoodInfo> wrecks = extraFactory.addWrecks(myDie);
                if (attacker != null) {
                    int max = wrecks.size();
                    int num = (int) (max * attacker.showValue.getKillAbsorbRate());
                    if (num > 0) {
                        for (int i = 0; i < num && i < max; i++) {
                            // Wrecks are taken from the end of the list, so with 7 wrecks and a
                            // rate of 0.5 the attacker gets indices 6, 5 and 4.
                            GuideFoodInfo wreckInfo = wrecks.get(max - 1 - i);
                            wreckInfo.setEndXY(attacker.bodyInfo, 40);
                            attacker.doEatScore(wreckInfo.score);
                        }
                        gameStatusCallback.onSnakeLengthChange(attacker);
                    }
                }
            }

        }

        // The player's death ends the game, and dieType records 1 for a wall and 2 for another
        // snake.
        if (!myDie.isSnakeAi) {
            // 1: 撞边界死亡, 2: 被其他蛇撞死
            myDie.snakeStatus.dieType = attacker != null ? 2 : 1;
            gameStatusCallback.onGameOver(false, attacker == null);
        } else {
            // An AI death counts as a kill for any attacker, and only a player attacker also gets
            // the destroyed length and the onKillAi callback.
            if (attacker != null) {
                if (!attacker.isSnakeAi) {
                    attacker.addDestroyLength(myDie.getLength());
                }
                attacker.addKillNum();
                if (!attacker.isSnakeAi) {
                    gameStatusCallback.onKillAi();
                }
            }

        }

        // This runs in every case that got past the super-frame guards, after all rewards and
        // callbacks.
        myDie.doDie();
    }

    private void testBottom(int testMesh) {
        int meshNum = testMesh + GuideGameConfig.M;
        // size is the last valid mesh index, so the cell below is tested only when it exists
        // inside the M by N grid.
        if (meshNum <= size) {
            testNum(meshNum);
        }
    }

    /**
     * 处理食物
     */
    private void testFoods(GuideMeshInfo meshInfo) {
        // A normal food within foodDis is eaten and starts flying to a point 1.5 node-lengths
        // ahead of the head along the movement direction; there is no sound and no
        // nearest-distance tracking here.
        float dis;
        float foodX, foodY;

        GuideFoodInfo[] foodInfos = meshInfo.foodInfos;
        int max = meshInfo.foodIndex;
        for (int i = 0; i < max; i++) {
            GuideFoodInfo foodInfo = foodInfos[i];
            if (foodInfo.isNormal()) {
                foodX = foodInfo.x;
                foodY = foodInfo.y;

                dis = (float) Math.sqrt((x - foodX) * (x - foodX) + (y - foodY) * (y - foodY));

                if (dis < foodDis) {
                    foodInfo.setEndXY(x + curSnake.moveInfo.dx * GuideGameConfig.PER_NODE_POINT_COUNT * 1.5f,
                            y + curSnake.moveInfo.dy * GuideGameConfig.PER_NODE_POINT_COUNT * 1.5f);

                    curSnake.doEatFood();

                    gameStatusCallback.onSnakeLengthChange(curSnake);
                }
            }
        }
    }

    /**
     * The eat range for a kill effect also includes the effect's own radius and
     * kill_effect_collision_dis, and it is scaled by getEatScope.
     */
    private void testKillEffectInfo(GuideMeshInfo meshInfo) {

        double distance;
        double cur_x, cur_y;

        GuideKillInfo[] corpsInfos = meshInfo.killInfos;
        int max = meshInfo.killEffectIndex;
        for (int i = 0; i < max; i++) {
            // All entries below killEffectIndex are tested, without the isNormal filter that the
            // other pickup lists use.
            GuideKillInfo corpsInfo = corpsInfos[i];

            cur_x = corpsInfo.x;
            cur_y = corpsInfo.y;

            distance = Math.sqrt((x - cur_x) * (x - cur_x) + (y - cur_y) * (y - cur_y));

            if (distance < curSnake.showValue.getEatScope(curSnake.bodyInfo.bodyGlWith + corpsInfo.r + kill_effect_collision_dis)) {
                corpsInfo.startAnim(x, y);
                curSnake.doEatKillEffect(corpsInfo.score);
                gameStatusCallback.onSnakeLengthChange(curSnake);
                // Only the player's snake plays the pickup sound, and the other collectibles use
                // the same sound.
                if (!curSnake.isSnakeAi) {
                    OffGameVoiceUtil.getInstance().playLimit(38);
                }
            } else if (curSnake.isSnakeAi) { // 搜集最近距离的食物
                if (distance < minWreckDistance) {
                    minWreckDistance = (float) distance;
                }
            }
        }
    }

    /**
     * Tests the left neighbour together with that neighbour's top and bottom cells, which covers
     * the three cells of the left column.
     */
    private void testLeftMesh(int testMesh) {
        int left = testMesh - 1;
        testNum(left);

        testTop(left);
        testBottom(left);
    }

    /**
     * Stops as soon as the snake has died, either in an earlier cell or through a contact found
     * here.
     */
    private void testNum(int testMesh) {
        if (!curSnake.snakeStatus.isAlive()) {
            return;
        }

        GuideMeshInfo meshInfo = meshUtil.meshInfos[testMesh];

        // After any body contact the pickups in this cell are skipped, even if the other snake was
        // the one that died.
        if (testSnake(meshInfo)) return;

        testFoods(meshInfo);

        testWrecks(meshInfo);

        testKillEffectInfo(meshInfo);

        testSweets(meshInfo);
    }

    /**
     * Tests the right column in the same way as testLeftMesh.
     */
    private void testRightMesh(int testMesh) {
        int right = testMesh + 1;
        testNum(right);

        testTop(right);
        testBottom(right);
    }

    /**
     * 处理碰撞
     *
     * @return 是否触发碰撞了
     */
    private boolean testSnake(GuideMeshInfo meshInfo) {
        // Returns true on the first body point within contact range; otherwise it returns false,
        // and for AI snakes it gathers the nearest-point data used by changeDirectionForAi.
        float dis;
        float px, py;
        float myHeadX, myHeadY, nextHeadX, nextHeadY, myNeckX, myNeckY;

        GuidePointInfo[] bodyInfos = meshInfo.bodyInfos;
        int max = meshInfo.bodyIndex;
        for (int i = 0; i < max; i++) {
            GuidePointInfo pointInfo = bodyInfos[i];
            GuideSnakeInfo hitSnake = pointInfo.snakeInfo;
            // Points of the snake being tested and of dead snakes are ignored.
            if (hitSnake.equals(curSnake)) continue;

            if (!hitSnake.snakeStatus.isAlive()) continue;

            px = pointInfo.x;
            py = pointInfo.y;

            dis = (float) Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));

            // Contact happens at 0.8 of the combined body widths, so slight visual overlap is
            // allowed.
            float eatRange = (hitSnake.bodyInfo.bodyGlWith + curSnake.bodyInfo.bodyGlWith) * 0.8f;
            if (dis <= eatRange) {
                GuidePointInfo head = hitSnake.bodyInfo.getHeadPoint();
                nextHeadX = head.x;
                nextHeadY = head.y;

                // Hitting the other snake's head point is a head-on clash, decided by comparing
                // the two head-to-neck distances; both snakes must have at least two points for
                // get(1).
                if (nextHeadX == px && nextHeadY == py) {
                    GuidePointInfo nextPointInfo = hitSnake.bodyInfo.pointArray.get(1);
                    myHeadX = x;
                    myHeadY = y;
                    nextHeadX = nextPointInfo.x;
                    nextHeadY = nextPointInfo.y;

                    GuidePointInfo myNeck = curSnake.bodyInfo.pointArray.get(1);
                    myNeckX = myNeck.x;
                    myNeckY = myNeck.y;

                    float atkerDistance = (float) Math.sqrt((myHeadX - nextHeadX) * (myHeadX - nextHeadX)
                            + (myHeadY - nextHeadY) * (myHeadY - nextHeadY));
                    float myDistance = (float) Math.sqrt((px - myNeckX) * (px - myNeckX)
                            + (py - myNeckY) * (py - myNeckY));

                    // If the current head is closer to the other snake's neck than that snake's
                    // head is to ours, the current snake dies, and the reverse kills the other
                    // snake.
                    if (atkerDistance < myDistance) {
                        doSnakeDie(curSnake, hitSnake);
                    } else if (atkerDistance > myDistance) {
                        doSnakeDie(hitSnake, curSnake);
                    } else {
                        doSnakeDie(curSnake, hitSnake);
                        doSnakeDie(hitSnake, curSnake);
                    }
                } else {
                    // Touching any other body point kills the current snake.
                    doSnakeDie(curSnake, hitSnake);
                }

                // The method returns after the first contact even when super frames cancelled the
                // death.
                return true;
            }

            if (curSnake.isSnakeAi) {
                minAiDis = Math.min(minAiDis, dis);
                // Only points the AI can see are sorted by side, and each side keeps its closest
                // point and that point's coordinates.
                if (curSnake.isPointVisual(px, py)) {
                    if (MathUtils.isAtPointLeftByQuadrant(curSnake.moveInfo.cur_direction,
                            x, y, px, py)) {
                        if (dis < minLeftAIDistance) {
                            minLeftAIDistance = dis;
                            minLeftDisX = px;
                            minLeftDisY = py;
                        }
                    } else {
                        if (dis < minRightAIDistance) {
                            minRightAIDistance = dis;
                            minRightDisX = px;
                            minRightDisY = py;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 处理蛋糕
     */
    private void testSweets(GuideMeshInfo meshInfo) {
        float dis;
        float recordX, recordY;

        GuideSweetInfo[] recordInfos = meshInfo.sweetInfos;
        int max = meshInfo.sweetIndex;
        for (int i = 0; i < max; i++) {
            GuideSweetInfo sweetInfo = recordInfos[i];
            if (sweetInfo.isNormal()) {
                recordX = sweetInfo.x;
                recordY = sweetInfo.y;

                dis = (float) Math.sqrt((x - recordX) * (x - recordX) + (y - recordY) * (y - recordY));

                if (dis < foodDis) {
                    sweetInfo.setEndXY(x + curSnake.moveInfo.dx * GuideGameConfig.PER_NODE_POINT_COUNT * 1.5f,
                            y + curSnake.moveInfo.dy * GuideGameConfig.PER_NODE_POINT_COUNT * 1.5f);

                    curSnake.doEatScore(sweetInfo.score);

                    gameStatusCallback.onSnakeLengthChange(curSnake);
                    if (!curSnake.isSnakeAi) OffGameVoiceUtil.getInstance().playLimit(38);
                } else if (curSnake.isSnakeAi) { // 搜集最近距离的食物
                    if (dis < minWreckDistance) {
                        minWreckDistance = dis;
                    }
                }
            }
        }
    }

    /**
     * The main entry point, called once per snake; dead snakes are skipped before any shared field
     * is overwritten.
     */
    public void detectionSnake(GuideSnakeInfo guideSnakeInfo) {
        if (!guideSnakeInfo.snakeStatus.isAlive()) return;

        curSnake = guideSnakeInfo;
        GuidePointInfo headPoint = curSnake.bodyInfo.getHeadPoint();
        x = headPoint.x;
        y = headPoint.y;

        // A wall death ends detection, so no pickups or steering happen on the frame the snake
        // dies.
        if (!checkBorder()) return;

        checkAiAttacker();

        // The eat radius is the body width plus foodWith, passed through getEatScope; the player's
        // radius is then multiplied by EatFoodRange.
        foodDis = curSnake.bodyInfo.bodyGlWith + foodWith;
        foodDis = (float) curSnake.showValue.getEatScope(foodDis);

        if (!curSnake.isSnakeAi) {
            foodDis *= GuidanceRender.EatFoodRange;
        }

        //计算所在块
        int mesh_num = GuideMeshUtil.getMeshNum(x, y);

        // The minima are reset here, before the mesh scan, so values from the previously tested
        // snake cannot leak into this one.
        minAiDis = DEFAULT_MIN_AI_DISTANCE;
        minLeftAIDistance = DEFAULT_MIN_AI_DISTANCE;
        minRightAIDistance = DEFAULT_MIN_AI_DISTANCE;
        minWreckDistance = DEFAULT_MIN_AI_DISTANCE;

        // 检测中间
        testNum(mesh_num);

        // 检测上下
        testTop(mesh_num);
        testBottom(mesh_num);

        // 非第一列
        if (mesh_num % GuideGameConfig.M != 0) {
            testLeftMesh(mesh_num);
        }
        // 非最后一列
        if ((mesh_num + 1) % GuideGameConfig.M != 0) {
            testRightMesh(mesh_num);
        }

        // Steering runs last so it can use the distances gathered from all tested cells.
        changeGuidanceAiDirection();
    }

    private void testTop(int testMesh) {
        int meshNum = testMesh - GuideGameConfig.M;
        // A negative index means the head is in the top row, which has no cell above.
        if (meshNum >= 0) testNum(meshNum);
    }

    /**
     * The four border getters pass through to GuideMapBorderContacts and are used both by the
     * wall-death test and by the AI wall turns.
     */
    public static float getBottomBorder() {
        return GuideMapBorderContacts.bottomBorder();
    }

    public static float getLeftBorder() {
        return GuideMapBorderContacts.leftBorder();
    }

    public static float getRightBorder() {
        return GuideMapBorderContacts.rightBorder();
    }

    public static float getTopBorder() {
        return GuideMapBorderContacts.topBorder();
    }

    /**
     * Works like testSweets, but for the wreck food left by dead snakes: eaten wrecks fly ahead of
     * the head and add their score.
     */
    private void testWrecks(GuideMeshInfo meshInfo) {
        float dis;
        float wreckX, wreckY;

        GuideFoodInfo[] meatInfos = meshInfo.wreckInfos;
        int max = meshInfo.wreckIndex;
        for (int i = 0; i < max; i++) {
            GuideFoodInfo foodInfo = meatInfos[i];

            if (foodInfo.isNormal()) {
                wreckX = foodInfo.x;
                wreckY = foodInfo.y;

                dis = (float) Math.sqrt((x - wreckX) * (x - wreckX) + (y - wreckY) * (y - wreckY));

                // A wreck outside the eat radius still updates minWreckDistance for AI snakes, and
                // this keeps them from slowing down.
                if (dis < foodDis) {
                    foodInfo.setEndXY(x + curSnake.moveInfo.dx * GuideGameConfig.PER_NODE_POINT_COUNT * 1.5f,
                            y + curSnake.moveInfo.dy * GuideGameConfig.PER_NODE_POINT_COUNT * 1.5f);

                    curSnake.doEatScore(foodInfo.score);

                    gameStatusCallback.onSnakeLengthChange(curSnake);
                    if (!curSnake.isSnakeAi) OffGameVoiceUtil.getInstance().playLimit(38);
                } else if (curSnake.isSnakeAi) { // 搜集最近距离的食物
                    if (dis < minWreckDistance) {
                        minWreckDistance = dis;
                    }
                }
            }
        }
    }
}
