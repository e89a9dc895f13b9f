/*
 * Detects, for one snake head per call, contact with the map walls, with other snakes' bodies and
 * with every kind of edible or hittable item stored in a spatial mesh, and turns each contact into
 * death, eating, revival, highlight clips, sounds or AI hints. detectionSnake drives one pass: it
 * stores the snake and its head position in the fields curSnake, x, y and foodDis, checks the
 * walls, runs the AI attacker and around-AI checks, then scans the head's mesh cell and its up to
 * eight neighbours, and finally lets the AI action handler act on the distances recorded along the
 * way. All deaths go through the four-argument doSnakeDie, which handles revival, kill credit,
 * wreck spawning and the ISnakeLogicCallback notifications. setSnakeGOGroup has to be called
 * before detectionSnake, because the AI checks and the handler reset read the player's snake
 * through it. resetEveryFrame clears the per-frame around-AI count, collectAroundAi adds to it,
 * and reset re-arms the first-kill voice.
 */
package com.talvavia.snake.module.gameSingle.gameController.other;

import com.talvavia.highlight.HighlightManager;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.helper.other.sound.OffGameVoiceUtil;
import com.talvavia.snake.model.eventbus.gameend.FloatLengthEvent;
import com.talvavia.snake.model.eventbus.gameend.GameTipsEvent;
import com.talvavia.snake.module.debug.debugInfo.DebugDebugView;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.snake.SnakeBuff;
import com.talvavia.snake.module.game.ui.test.DebugAIInfoProxy;
import com.talvavia.snake.module.game.ui.test.KillInfoEvent;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.GameAudioUtil;
import com.talvavia.snake.module.gameSingle.animInfo.FloaterInfo;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BBFoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.ChestFoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.NBFoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.boss.BossInfo;
import com.talvavia.snake.module.gameSingle.animInfo.boss.FireInfo;
import com.talvavia.snake.module.gameSingle.animInfo.foodfloater.FoodFloaterInfo;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.foodfloater.FoodFloaterManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback.KilledReason;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback.LengthChangedReason;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.extgroup.ExtGroup;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.killstylegroup.KillStyleObjGroup;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeGOGroup;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.util.Random;

/**
 * des:  碰撞检测
 */

public class CollisionUtil {

    /**
     * Stays true until a kill voice is played in doSnakeDie, which then clears it; reset() sets it
     * back to true for a new round.
     */
    public boolean isFirstBlood = true;

    /**
     * One generator shared by the attacker and around-AI checks and handed to the AI action
     * handler in the constructor, so all AI randomness draws from the same sequence.
     */
    private Random random = new Random();

    /**
     * Collaborators passed in once through the constructor; bonusManager is still null-checked in
     * several places before use.
     */
    private BonusManager bonusManager;
    private FoodFloaterManager foodFloaterManager;
    private ThroughWallUtil throughWallUtil;
    private MeshUtil meshUtil;
    private ExtGroup extGroup;
    private KillStyleObjGroup killStyleObjGroup;

    // 吃道具食物的一个衍生值
    private float foodWith;

    // 吃击杀特效等食物时的碰撞距离
    public double kill_effect_collision_dis;

    // 浮游物的碰撞距离
    public double floater_collision_dis;

    // 极限行走时蛇距边界值
    public float extreme_walking_border;
    // 上次触发极限行走镜头的时间
    public long lastExtremeWalkingTime;

    // 极限行走镜头的最小间隔(秒)
    public int extreme_walking_time;
    // 是否在极限行走
    private boolean inExtremeWalking = false;

    /**
     * Stays null until setSnakeGOGroup is called; selfSnake and the kill voice logic in doSnakeDie
     * dereference it.
     */
    private SnakeGOGroup snakeGOGroup;

    /**
     * Number of around AIs counted in the current frame, both those already flagged
     * (collectAroundAi) and those newly promoted by checkAroundAi; promotion stops once it reaches
     * GameConfig.max_around_ai_count.
     */
    private int aroundAiCount = 0;

    /**
     * Per-call working state written by detectionSnake and read by every check below instead of
     * being passed as arguments, so one detectionSnake call must finish before the next one
     * starts.
     */
    private SnakeInfo curSnake; // 当前被检测的蛇
    private float x, y; // 当前蛇的坐标
    /**
     * Set once per detectionSnake call and used as the plain-food eating radius in testFoods.
     */
    private float foodDis; // 吃食物的碰撞距离

    public CollisionUtil(MeshUtil meshUtil, ExtGroup extGroup, KillStyleObjGroup killStyleObjGroup,
                         BonusManager bonusManager, FoodFloaterManager foodFloaterManager,
                         ThroughWallUtil throughWallUtil) {
        this.bonusManager = bonusManager;
        this.foodFloaterManager = foodFloaterManager;
        this.throughWallUtil = throughWallUtil;
        this.meshUtil = meshUtil;
        this.extGroup = extGroup;
        this.killStyleObjGroup = killStyleObjGroup;

        // Food width converted to GL units and multiplied by 8; this one value is the base margin
        // added to eating radii and seeds both collision distances below.
        foodWith = CoordUtil.screenSize2GLSize(GameConfig.foodWidth) * 8.0F;
        kill_effect_collision_dis = foodWith;
        floater_collision_dis = foodWith;
        extreme_walking_border = GameConfig.highlight_extreme_walking_border;
        extreme_walking_time = GameConfig.highlight_extreme_walking_time;

        // The field is declared further down; it is assigned only here, so it is never null once
        // construction finishes.
        aiActionHandler = AiActionProcessorProxy.createAiActionHandler(meshUtil, random);

        // Read once at construction from the debug preferences, defaulting to false; a later
        // change to the preference has no effect on this instance.
        isAutoRevive = DebugPreUtil.getBoolean("endless_debug_auto_revive", false);
    }

    /**
     * 发现有人来攻击
     */
    private void checkAiAttacker() {
        // 当前不是攻击ai
        if (curSnake.isSnakeAi && !curSnake.isAttackAi()) {
            // 不是保护的蛇ai
            if (!curSnake.isProtected()) {
                // 玩家不处于保护状态
                if (!selfSnake().isProtected()) {
                    // 不是周边ai
                    if (!curSnake.isAroundAi()) {
                        // In endless mode an AI only considers attacking once the player is long
                        // enough: with attacking_score 500 and a player length of 300 the method
                        // returns here.
                        if (GameTypeUtil.isGameEndLess()) {
                            if (curSnake.getAiLevelConfig().attacking_score > selfSnake().getLength()) {
                                return;
                            }
                        }
                        PointInfo head = selfSnake().bodyInfo.getHeadPoint();
                        // Straight-line distance from this AI's head to the player's head;
                        // checkAttackerAi combines it with the shared random to decide whether the
                        // AI becomes an attacker.
                        double distance = MathUtils.distance(x, y, head.x, head.y);

                        curSnake.checkAttackerAi(random, distance);
                    }
                }
            }
        }
    }

    /**
     * Can promote the current AI to an around AI near the player, only in endless mode while the
     * player is alive, using the same eligibility chain as checkAiAttacker. The head-to-head
     * distance has both body widths subtracted so it approximates the gap between the bodies.
     */
    private void checkAroundAi() {
        if (!GameTypeUtil.isGameEndLess()) {
            return;
        }

        if (!selfSnake().snakeStatus.isAlive()) {
            return;
        }

        // 当前不是攻击ai
        if (curSnake.isSnakeAi && !curSnake.isAttackAi()) {
            // 不是保护的蛇ai
            if (!curSnake.isProtected()) {
                // 玩家不处于保护状态
                if (!selfSnake().isProtected()) {
                    // 不是周边ai
                    if (!curSnake.isAroundAi()) {

                        // The cap counts every around AI recorded this frame, so once it is
                        // reached no further AI is promoted until resetEveryFrame zeroes the
                        // count.
                        if (aroundAiCount >= GameConfig.max_around_ai_count) {
                             return;
                        }

                        SnakeInfo mineSnake = selfSnake();

                        PointInfo head = mineSnake.bodyInfo.getHeadPoint();
                        double distance = MathUtils.distance(x, y, head.x, head.y);

                        // For heads 10 apart with body widths 1.5 and 2, the distance passed on
                        // becomes 10 - 1.5 - 2 = 6.5.
                        distance -= curSnake.bodyInfo.bodyGlWith;
                        distance -= mineSnake.bodyInfo.bodyGlWith;

                        if (curSnake.checkAroundAi(random, mineSnake.getBodyCount(), distance)) {
                            // A successful promotion refreshes the player's protection point and
                            // raises the frame count, which is what enforces the cap above.
                            selfSnake().updateProtectionPoint();
                            aroundAiCount++;
                        }
                    }
                }
            }
        }

    }


    // 是否自动复活蛇,用于调试
    private boolean isAutoRevive = false;

    SnakeInfo killMeSnake;

    /**
     * Static passthroughs to MapBorderContacts; the checks below treat y as growing upward, so the
     * top border has the larger y and the bottom border the smaller one.
     */
    public static float getLeftBorder() {
        return MapBorderContacts.leftBorder();
    }

    public static float getTopBorder() {
        return MapBorderContacts.topBorder();
    }

    public static float getRightBorder() {
        return MapBorderContacts.rightBorder();
    }

    public static float getBottomBorder() {
        return MapBorderContacts.bottomBorder();
    }

    /**
     * 检测是否撞到边界
     *
     * @return 是否存活
     */
    private boolean checkBorder(ISnakeLogicCallback callback) {
        // 穿墙道具需要明确要往哪里穿墙
        if (throughWallUtil.getThroughWallTag() != -1) {
            // While a through-wall prop is active, checkThroughWallBorder decides survival on its
            // own, and any wall contact there is a wall death.
            if (checkThroughWallBorder()) {
                return true;
            }
            doSnakeDie(curSnake, null, KilledReason.KilledByWall, callback);
            return false;
        } else {
            // bonus 走这里
            if (bonusManager.inBonus() && meshUtil.getBonusMeshUtil() != null) {
                return checkBorderForBonus(callback);
            } else {
                // The wall margin is 0.6 of the body width: for width 2 the radius is 1.2, so with
                // a left border at -100 the snake dies once x drops below -98.8.
                float bodyRadius = (float) ((float) curSnake.bodyInfo.bodyGlWith * 0.6);
                if (this.x < getLeftBorder() + bodyRadius) {
                    doSnakeDie(curSnake, null, KilledReason.KilledByWall, callback);
                    return false;
                }

                if (this.x > getRightBorder() - bodyRadius) {
                    doSnakeDie(curSnake, null, KilledReason.KilledByWall, callback);
                    return false;
                }

                if (this.y > getTopBorder() - bodyRadius) {
                    doSnakeDie(curSnake, null, KilledReason.KilledByWall, callback);
                    return false;
                }

                if (this.y < getBottomBorder() + bodyRadius) {
                    doSnakeDie(curSnake, null, KilledReason.KilledByWall, callback);
                    return false;
                }
                // Only the player is tracked for extreme walking: being within bodyRadius +
                // extreme_walking_border of a wall without touching it sets the flag. With radius
                // 1.2, border 3 and left border -100, x between -98.8 and -95.8 counts.
                if (!curSnake.isSnakeAi) {

                    float extreme_walking_distance = bodyRadius + extreme_walking_border;

                    if (this.x <= getLeftBorder() + extreme_walking_distance) {
                        inExtremeWalking = true;
                        return true;
                    }

                    if (this.x >= getRightBorder() - extreme_walking_distance) {
                        inExtremeWalking = true;
                        return true;
                    }

                    if (this.y >= getTopBorder() - extreme_walking_distance) {
                        inExtremeWalking = true;
                        return true;
                    }

                    if (this.y <= getBottomBorder() + extreme_walking_distance) {
                        inExtremeWalking = true;
                        return true;
                    }
                }
                // Alive and not near any wall; the flag keeps whatever value detectionSnake reset
                // it to.
                return true;
            }
        }
    }

    /**
     * 进入bonus 的情况下，特殊处理墙体碰撞
     *
     * @return 是否存活
     */
    private boolean checkBorderForBonus(ISnakeLogicCallback callback) {
        GLRect rect = this.meshUtil.getBonusMeshUtil().getBonusRect();
        // aroundTag names the map side where the bonus room sits: 0 left, 1 top, 2 right, 3
        // bottom, as the per-case tests show. halfDoorWidth is half the opening in that wall,
        // centred on coordinate 0.
        int aroundTag = bonusManager.model.aroundTag;

        float leftWith = getLeftBorder();
        float topWith = getTopBorder();
        float rightWith = getRightBorder();
        float bottomWith = getBottomBorder();

        float radius = (float) ((float) curSnake.bodyInfo.bodyGlWith * 0.6);
        float halfWith = bonusManager.model.halfDoorWidth;
        boolean isAlive = true;
        switch (aroundTag) {
            case 0:
                // With the room on the left, the other three map walls stay solid.
                if (this.x > rightWith - radius || this.y > topWith - radius || this.y < bottomWith + radius) {
                    isAlive = false;
                }
                // Past the left wall the head is inside the room rectangle and must keep the body
                // radius from its far, top and bottom edges.
                if (this.x < leftWith) {
                    if (this.x < rect.left + radius || this.y > rect.top - radius || this.y < rect.bottom + radius) {
                        isAlive = false;
                    }
                }

                // While the head straddles the left wall line, only the door span passes: with
                // halfWith 5 and radius 1, |y| must stay below 4.
                if (this.x > leftWith - radius && this.x < leftWith + radius) {
                    if (this.y > halfWith - radius || this.y < -halfWith + radius) {
                        isAlive = false;
                    }
                }
                break;
            case 1:
                // Room on top: the left, right and bottom map walls are solid.
                if (this.x < leftWith + radius || this.x > rightWith - radius || this.y < bottomWith + radius) {
                    isAlive = false;
                }

                // Above the top wall the head is inside the room and is held inside its left,
                // right and top edges.
                if (this.y > topWith) {
                    if (this.x < rect.left + radius || this.x > rect.right - radius || this.y > rect.top - radius) {
                        isAlive = false;
                    }
                }

                // Crossing the top wall line is allowed only within the door span on x.
                if (this.y > topWith - radius && this.y < topWith + radius) {
                    if (this.x < -halfWith + radius || this.x > halfWith - radius) {
                        isAlive = false;
                    }
                }
                break;
            case 2:
                // Room on the right: mirror of case 0, with the left, top and bottom map walls
                // solid.
                if (this.x < leftWith + radius || this.y > topWith - radius || this.y < bottomWith + radius) {
                    isAlive = false;
                }
                // Beyond the right wall the head must stay inside the room's right, top and bottom
                // edges.
                if (this.x > rightWith) {
                    if (this.x > rect.right - radius || this.y > rect.top - radius || this.y < rect.bottom + radius) {
                        isAlive = false;
                    }
                }

                if (this.x > rightWith - radius && this.x < rightWith + radius) {
                    if (this.y > halfWith - radius || this.y < -halfWith + radius) {
                        isAlive = false;
                    }
                }
                break;
            case 3:
                // Room at the bottom: mirror of case 1, with the left, right and top map walls
                // solid.
                if (this.x < leftWith + radius || this.x > rightWith - radius || this.y > topWith - radius) {
                    isAlive = false;
                }
                // Below the bottom wall the head must stay inside the room's left, right and
                // bottom edges.
                if (this.y < bottomWith) {
                    if (this.x < rect.left + radius || this.x > rect.right - radius || this.y < rect.bottom + radius) {
                        isAlive = false;
                    }
                }

                if (this.y > bottomWith - radius && this.y < bottomWith + radius) {
                    if (this.x < -halfWith + radius || this.x > halfWith - radius) {
                        isAlive = false;
                    }
                }
                break;
        }


        // The death is issued once after all tests, so a head breaking several limits in the same
        // call still dies only once.
        if (!isAlive) {
            doSnakeDie(curSnake, null, KilledReason.KilledByWall, callback);
        }

        return isAlive;
    }

    /**
     * 穿墙道具碰撞检测
     *
     * @return 是否存活
     */
    private boolean checkThroughWallBorder() {

        // This value is returned only when no inner switch case returns first, that is for a tag
        // outside 0 to 3, or in bonus when the prop tag equals the room side.
        boolean isAlive = true;

        float leftWith = getLeftBorder();
        float topWith = getTopBorder();
        float rightWith = getRightBorder();
        float bottomWith = getBottomBorder();

        int throughWallTag = throughWallUtil.getThroughWallTag();
        float radius = (float) ((float) curSnake.bodyInfo.bodyGlWith * 0.6);

        // With a bonus room the room walls are tested first and any contact kills; the prop tag
        // then says which map wall may be crossed.
        if (bonusManager.inBonus() && meshUtil.getBonusMeshUtil() != null) {
            GLRect rect = meshUtil.getBonusMeshUtil().getBonusRect();
            int aroundTag = bonusManager.model.aroundTag;
            float halfWith = bonusManager.model.halfDoorWidth;

            switch (aroundTag) {
                case 0:
                    // Room on the left: the left wall above and below the door, then the room's
                    // far side and its top and bottom edges, are all solid.
                    if (!checkCollideVerticalLine(leftWith, halfWith, topWith, radius) && !checkCollideVerticalLine(leftWith, bottomWith, -halfWith, radius)) {
                        if (!checkCollideVerticalLine(rect.left, rect.bottom, rect.top, radius)
                                && !checkCollideHorizontalLine(rect.top, rect.left, leftWith, radius)
                                && !checkCollideHorizontalLine(rect.bottom, rect.left, leftWith, radius)) {
                            isAlive = true;
                        } else {
                            isAlive = false;
                        }
                    } else {
                        isAlive = false;
                    }

                    if (!isAlive) {
                        return false;
                    }

                    // The prop tag is the one map wall left open: tag 1 leaves the top open, so
                    // the right and bottom walls are tested; the left wall is covered by the door
                    // tests above. Tag 0 has no case here and falls to the end, where only the
                    // room walls have been applied.
                    switch (throughWallTag) {
                        case 1:
                            if (!checkCollideVerticalLine(rightWith, bottomWith, topWith, radius) && !checkCollideHorizontalLine(bottomWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;

                        case 3:
                            if (!checkCollideVerticalLine(rightWith, bottomWith, topWith, radius) && !checkCollideHorizontalLine(topWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }

                            return false;

                        case 2:
                            if (!checkCollideHorizontalLine(topWith, leftWith, rightWith, radius) && !checkCollideHorizontalLine(bottomWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;
                    }
                    break;
                case 1:
                    // Room on top: the top wall on either side of the door and the room's three
                    // outer edges are solid.
                    if (!checkCollideHorizontalLine(topWith, leftWith, -halfWith, radius)
                            && !checkCollideHorizontalLine(topWith, halfWith, rightWith, radius)
                            && !checkCollideHorizontalLine(rect.top, rect.left, rect.right, radius)
                            && !checkCollideVerticalLine(rect.left, topWith, rect.top, radius)
                            && !checkCollideVerticalLine(rect.right, topWith, rect.top, radius)) {
                        isAlive = true;
                    } else {
                        isAlive = false;
                    }

                    if (!isAlive) {
                        return false;
                    }

                    // Tag 0 opens the left wall, tag 2 the right and tag 3 the bottom; tag 1
                    // coincides with the room side and falls through.
                    switch (throughWallTag) {
                        case 0:
                            if (!checkCollideVerticalLine(rightWith, bottomWith, topWith, radius) && !checkCollideHorizontalLine(bottomWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }

                            return false;
                        case 2:
                            if (!checkCollideVerticalLine(leftWith, bottomWith, topWith, radius) && !checkCollideHorizontalLine(bottomWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;
                        case 3:
                            if (!checkCollideVerticalLine(leftWith, bottomWith, topWith, radius) && !checkCollideVerticalLine(rightWith, bottomWith, topWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;
                    }
                    break;
                case 2:
                    // Room on the right: the right wall above and below the door and the room's
                    // outer edges are solid.
                    if (!checkCollideVerticalLine(rightWith, halfWith, topWith, radius) && !checkCollideVerticalLine(rightWith, bottomWith, -halfWith, radius)) {
                        if (!checkCollideVerticalLine(rect.right, rect.bottom, rect.top, radius)
                                && !checkCollideHorizontalLine(rect.top, rightWith, rect.right, radius)
                                && !checkCollideHorizontalLine(rect.bottom, rightWith, rect.right, radius)) {
                            isAlive = true;
                        } else {
                            isAlive = false;
                        }
                    } else {
                        isAlive = false;
                    }
                    if (!isAlive) {
                        return false;
                    }
                    // Tag 1 opens the top, tag 3 the bottom and tag 0 the left wall; tag 2
                    // coincides with the room side and falls through.
                    switch (throughWallTag) {
                        case 1:
                            if (!checkCollideVerticalLine(leftWith, bottomWith, topWith, radius) && !checkCollideHorizontalLine(bottomWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;

                        case 3:
                            if (!checkCollideVerticalLine(leftWith, bottomWith, topWith, radius) && !checkCollideHorizontalLine(topWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;

                        case 0:
                            if (!checkCollideHorizontalLine(topWith, leftWith, rightWith, radius) && !checkCollideHorizontalLine(bottomWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;
                    }
                    break;
                case 3:
                    // Room at the bottom: the bottom wall on either side of the door and the
                    // room's outer edges are solid.
                    if (!checkCollideHorizontalLine(bottomWith, leftWith, -halfWith, radius)
                            && !checkCollideHorizontalLine(bottomWith, halfWith, rightWith, radius)
                            && !checkCollideHorizontalLine(rect.bottom, rect.left, rect.right, radius)
                            && !checkCollideVerticalLine(rect.left, rect.bottom, bottomWith, radius)
                            && !checkCollideVerticalLine(rect.right, rect.bottom, bottomWith, radius)) {
                        isAlive = true;
                    } else {
                        isAlive = false;
                    }
                    if (!isAlive) {
                        return false;
                    }
                    // Tag 0 opens the left wall, tag 2 the right and tag 1 the top; tag 3
                    // coincides with the room side and falls through.
                    switch (throughWallTag) {
                        case 0:
                            if (!checkCollideVerticalLine(rightWith, bottomWith, topWith, radius) && !checkCollideHorizontalLine(topWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;
                        case 2:
                            if (!checkCollideVerticalLine(leftWith, bottomWith, topWith, radius) && !checkCollideHorizontalLine(topWith, leftWith, rightWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;
                        case 1:
                            if (!checkCollideVerticalLine(leftWith, bottomWith, topWith, radius) && !checkCollideVerticalLine(rightWith, bottomWith, topWith, radius)) {
                                isAlive = true;
                                return isAlive;
                            }
                            return false;
                    }
                    break;
            }
        } else {

            // Without a bonus room the tag alone picks the open wall (0 left, 1 top, 2 right, 3
            // bottom) and the other three are tested as full-length segments.
            switch (throughWallTag) {
                case 1:

                    if (checkCollideHorizontalLine(bottomWith, leftWith, rightWith, radius)) {
                        return false;
                    }
                    if (checkCollideVerticalLine(leftWith, bottomWith, topWith, radius) || checkCollideVerticalLine(rightWith, bottomWith, topWith, radius)) {
                        return false;
                    }
                    return true;

                case 3:
                    if (checkCollideHorizontalLine(topWith, leftWith, rightWith, radius)) {
                        return false;
                    }
                    if (checkCollideVerticalLine(leftWith, bottomWith, topWith, radius) || checkCollideVerticalLine(rightWith, bottomWith, topWith, radius)) {
                        return false;
                    }
                    return true;
                case 0:
                    if (checkCollideVerticalLine(rightWith, bottomWith, topWith, radius)) {
                        return false;
                    }
                    if (checkCollideHorizontalLine(bottomWith, leftWith, rightWith, radius) || checkCollideHorizontalLine(topWith, leftWith, rightWith, radius)) {
                        return false;
                    }
                    return true;
                case 2:
                    if (checkCollideVerticalLine(leftWith, bottomWith, topWith, radius)) {
                        return false;
                    }
                    if (checkCollideHorizontalLine(bottomWith, leftWith, rightWith, radius) || checkCollideHorizontalLine(topWith, leftWith, rightWith, radius)) {
                        return false;
                    }
                    return true;
            }

        }

        return isAlive;
    }

    /**
     * Treats the wall as the segment at y = blockLineHeight from blockLineLeftValue to
     * blockLineRightValue, widened by bodyRadius on every side. For height 50, x from -20 to 20
     * and radius 1, a head at (20.5, 49.5) hits. The left value must be the smaller x, as at every
     * call site.
     */
    private boolean checkCollideHorizontalLine(double blockLineHeight, double blockLineLeftValue, double blockLineRightValue, double bodyRadius) {
        //判断是否撞到水平边线
        if (this.y > blockLineHeight - bodyRadius && this.y < blockLineHeight + bodyRadius) {
            if (this.x > blockLineLeftValue - bodyRadius && this.x < blockLineRightValue + bodyRadius) {
                return true;
            }
        }
        return false;
    }

    /**
     * Vertical counterpart at x = blockLineWith; despite the parameter names the first range value
     * must be the smaller y, which is how every call passes bottom before top.
     */
    private boolean checkCollideVerticalLine(double blockLineWith, double blockLineTopValue, double blockLineBottomValue, double bodyRadius) {
        //判断是否撞到竖直边线
        if (this.y > blockLineTopValue - bodyRadius && this.y < blockLineBottomValue + bodyRadius) {
            if (this.x > blockLineWith - bodyRadius && this.x < blockLineWith + bodyRadius) {
                return true;
            }
        }
        return false;
    }

    /**
     * 蛇被其他蛇杀死
     *
     * @param die    死亡的蛇
     * @param killer 击杀者
     */
    @CalculateThread
    private void doSnakeDie(SnakeInfo die, SnakeInfo killer, ISnakeLogicCallback callback) {
        // Shortcut for deaths caused by another snake.
        doSnakeDie(die, killer, KilledReason.KilledBySnake, callback);
    }

    /**
     * Runs the whole death path in a fixed order: early exits for off-map AI, debug revive and
     * revive props, then kill credit and voice, then wrecks and scores, and finally recording the
     * kill, doDie and the callback. Each early return skips every later step, including the
     * callback.
     */
    @CalculateThread
    private void doSnakeDie(SnakeInfo die, SnakeInfo killer, KilledReason reason, ISnakeLogicCallback callback) {

        // An AI that dies without a killer while its head is already outside the map rectangle is
        // removed with doDie alone: no wrecks, no kill info and no callback.
        if (killer == null && die.isSnakeAi) {
            PointInfo splitPoint = die.bodyInfo.getHeadPoint();
            if (!MapBorderContacts.getMapRect().isInclude(splitPoint.x, splitPoint.y)) {
                die.doDie();
                return;
            }
        }

        // The debug auto-revive brings the player straight back, so the player can never die while
        // it is on.
        if (isAutoRevive && !die.isSnakeAi) {
            die.snakeStatus.revive();
            die.doReviveSelf();
            return;
        }

        // A revive prop cancels the player's death and is consumed. The head is only reset through
        // doReviveSelf for wall deaths; other causes revive in place.
        if (!die.isSnakeAi && die.getAttrPropInfo().hasReviveProp()) {
            die.snakeStatus.revive();
            if (reason == KilledReason.KilledByWall) {
                die.doReviveSelf();
            }
            die.getAttrPropInfo().useProp();
            return;
        }

        // Kill credit applies only when another snake is responsible; wall and boss deaths pass a
        // null killer.
        if (killer != null) {
            killer.doKill();
            if (!killer.isSnakeAi) {
                // 增加高光击杀镜头
                if (killer.highlightKillCount == GameConfig.highlight_kill_count) {
                    // x次击杀
                    HighlightManager.getInstance().clipVideo(2);
                } else {
                    // 单次击杀
                    HighlightManager.getInstance().clipVideo(5);
                }
            }
            // Since && binds tighter than ||, the voice plays on the first kill, when a player
            // snake dies as the longest snake, or when the player is alive and the killer is the
            // player or an AI allowed to play voice. isFirstBlood is only cleared when the voice
            // actually plays.
            SnakeInfo longestSnake = snakeGOGroup.getLongestSnake();
            // 首杀、真人蛇作为最长蛇死亡、或玩家存活且击杀者可播放语音时，播放击杀语音
            if (isFirstBlood || !die.isSnakeAi && die == longestSnake ||
                    snakeGOGroup.getMineSnakeGObj().getSnakeInfo().snakeStatus.isAlive()
                            && (!killer.isSnakeAi || killer.canPlayVoice)) {
                GameAudioUtil.onDie(die, killer, longestSnake, isFirstBlood);
                isFirstBlood = false;
            }

        }

        // 执行死亡逻辑
        if (GameLogicProcessProxy.useDeathCamera || die.isSnakeAi) {
            int dieNum = 0;

            // A killer with a kill effect turns the body into kill-effect items, otherwise it
            // becomes wrecks; both return a count that is shown as the score tip.
            if (killer != null && killer.hasKillEffect()) {
                dieNum = killStyleObjGroup.addKillEffect(bonusManager, die, killer);
            } else {
                dieNum = extGroup.addWrecks(bonusManager, die, killer);
            }

            KillInfoEvent.EVENT.setDie(die.name, die.getLength(), die.getBodyCount());

            if (killer != null) {
                KillInfoEvent.EVENT.setKiller(killer.name, dieNum);

                //非自动对局，且击杀者是真实玩家
                if (!killer.isSnakeAi && dieNum > 0 && !GameConfig.seine_mode) {
                    GameTipsEvent.newEvent(GameTipsEvent.ScoreTips).setTipsNum(dieNum).setBodyScale(killer.getScale()).post();
                }

                LengthChangedReason lengthChangedReason = LengthChangedReason.DieForKilled;

                if (callback != null) {
                    // The length callback receives the killer, not the victim, with reason
                    // DieForKilled, before the killer's own statistics change.
                    callback.onSnakeLengthChanged(lengthChangedReason, killer);
                }
                if (!killer.isSnakeAi) {
                    // Only the player accumulates the victim's length as destroyed length, while
                    // every killer gets its kill count raised.
                    killer.addDestroyLength(die.getLength());
                }
                killer.addKillNum();

                if (!killer.isSnakeAi) {
                    KillInfoEvent.sendEvent();
                }
            }
        }

        // Each victim records its killer, even when it is null, and the killer drops any record of
        // the victim, before doDie marks the snake dead.
        die.addKiller(killer);
        if (killer != null) {
            killer.removeKiller(die);
        }
        // 蛇死亡
        die.doDie();

        // 自杀时killer为空
        if (callback != null) {
            // Called last so listeners see the snake already dead; reason tells apart wall, boss
            // and snake deaths, and killer is null for the first two.
            callback.onSnakeKilled(reason, die, killer);
        }
    }

    /**
     * 蛇攻击逻辑,蛇和蛇身体相碰
     */
    private boolean testSnakes(MeshInfo m, ISnakeLogicCallback callback) {

        // Every body point of every snake stored in this cell, each linking back to its owner
        // through snakeInfo.
        PointInfo[] bArray = m.bodyInfos;

        // Iterates over at most the array size even if the stored length says more.
        int bLength = Math.min(m.bodyInfosLength, bArray.length);

        for (int i = 0; i < bLength; i++) {

            PointInfo b = bArray[i];
            if (b == null) {
                continue;
            }

            SnakeInfo enemy = b.snakeInfo;
            // Every point of the current snake's own body is skipped, so a snake never collides
            // with itself.
            if (enemy.equals(curSnake)) {
                // 自己的头不用检测
                continue;
            }
            // 已经死亡的不用检测
            if (!enemy.snakeStatus.isAlive()) {
                continue;
            }

            float enemyX = b.x;
            float enemyY = b.y;

            float headDisX = enemyX - x;
            float headDisY = enemyY - y;
            // 敌人蛇身某一点到我的头的距离
            float d = headDisX * headDisX + headDisY * headDisY;
            // r2是碰撞距离
            float r2 = enemy.bodyInfo.bodyGlWith + curSnake.bodyInfo.bodyGlWith;
            // For body widths 2 and 3 the collision distance is (2 + 3) × 0.8 = 4, so a contact
            // needs d <= 16.
            r2 *= 0.8f;// 稍微缩小一点

            // Just outside the contact distance lies the player's extreme-walking band, using the
            // same extreme_walking_border as the walls.
            float extVal = r2 + extreme_walking_border;

            boolean isSelfInvincible = false;
            // 是否存在保护期
            boolean isOtherSnakeProtected = curSnake.isProtected() || enemy.isProtected();

            // 自己无敌状态，或真人蛇开启了调试无敌
            if (curSnake.snakeStatus.snakeBuff.hasInvincible() || !curSnake.isSnakeAi && DebugDebugView.EndlessInvincible) {
                isSelfInvincible = true;
            }

            // 碰撞：自己无敌，或双方都不在保护期
            if ((isSelfInvincible || !isOtherSnakeProtected) && d <= r2 * r2) {
                PointInfo enemyHead = enemy.bodyInfo.getHeadPoint();
                float headPointX = enemyHead.x;
                float headPointY = enemyHead.y;

                SnakeBuff enemyBuff = enemy.snakeStatus.snakeBuff;

                // 双方都不是无敌状态
                if (!isSelfInvincible && !enemyBuff.hasInvincible()) {
                    // 撞头，比较到对方第二个节点的距离, 相等则同归于尽
                    if (headPointX == enemyX && headPointY == enemyY) {
                        // 敌人的下一个节点
                        PointInfo enemyNodePoint = enemy.bodyInfo.pointArray.get(1);
                        float enemyNodeX = enemyNodePoint.x;
                        float enemyNodeY = enemyNodePoint.y;
                        // 我的下一个节点
                        PointInfo myNodePoint = curSnake.bodyInfo.pointArray.get(1);
                        float headPointX2 = myNodePoint.x;
                        float headPointY2 = myNodePoint.y;


                        float selfDisX = this.x - enemyNodeX;
                        float selfDisY = this.y - enemyNodeY;
                        // 自己到敌人的距离节点
                        float disForSelf = selfDisX * selfDisX + selfDisY * selfDisY;

                        float disX = headPointX - headPointX2;
                        float disY = headPointY - headPointY2;

                        float disForEnemy = disX * disX + disY * disY;

                        if (disForSelf < disForEnemy) {
                            // 自己死亡,被敌人杀死
                            doSnakeDie(curSnake, enemy, callback);
                        } else if (disForSelf > disForEnemy) {
                            //被害者为enemy，击杀者为当前蛇
                            doSnakeDie(enemy, curSnake, callback);
                        } else {
                            doSnakeDie(curSnake, enemy, callback);
                            doSnakeDie(enemy, curSnake, callback);
                        }
                    } else {
                        // Any non-head point was hit, so the current snake ran into the enemy's
                        // body and dies, credited to the enemy.
                        doSnakeDie(curSnake, enemy, callback);
                    }


                    // The first contact stops the scan; testMesh then skips every item check in
                    // this cell.
                    return true;

                } else if (isSelfInvincible) {
                    // 自己无敌状态, 敌人死亡
                    doSnakeDie(enemy, curSnake, callback);
                    return true;
                } else {
                    // 敌人无敌, 自己死亡
                    doSnakeDie(curSnake, enemy, callback);
                    return true;
                }

            } else {

                // A near miss against another snake also counts as extreme walking for the player.
                if (!inExtremeWalking && !curSnake.isSnakeAi) {
                    if (d <= extVal * extVal) {
                        inExtremeWalking = true;
                    }
                }

                // AI snakes log each missed point's real distance and position for the action
                // handler to avoid.
                if (curSnake.isSnakeAi) {
                    // 没碰撞到, 记录距离
                    aiActionHandler.recordSnakeDis((float) Math.sqrt(d), b.x, b.y);
                }
            }
        }

        return false;
    }

    //debug show
    private SnakeInfo selfSnake() {
        // Every call also pushes the player's snake to the debug AI canvas, so the many callers
        // refresh it as a side effect.
        SnakeInfo snakeInfo = snakeGOGroup.getMineSnakeGObj().getSnakeInfo();
        DebugAIInfoProxy.getDebugCanvas().setSelfSnake(snakeInfo);
        return snakeInfo;
    }

    /**
     * 检测撞到boss
     *
     * @param boss
     * @param snakeInfo
     */
    public void detectionBoss(BossInfo boss, SnakeInfo snakeInfo, ISnakeLogicCallback callback) {
        if (!snakeInfo.snakeStatus.isAlive()) {
            return;
        }
        if (snakeInfo.isProtected() || snakeInfo.snakeStatus.snakeBuff.hasInvincible()) {
            return;
        }
        if (!boss.isAlive()) {
            return;
        }

        // Works on the given snake's own point, not the fields set by detectionSnake, so it can be
        // called outside a detectionSnake pass.
        GLPoint point = snakeInfo.getPoint();

        double currentX = point.getX();
        double currentY = point.getY();

        double bossX = boss.x;
        double bossY = boss.y;

        double dxRadius = currentX - bossX;
        double dyRadius = currentY - bossY;

        double distance = dxRadius * dxRadius + dyRadius * dyRadius;
        // Only 0.8 of the boss radius counts: a body width of 1 and a boss radius of 10 give 9, so
        // contact needs a squared distance below 81.
        double radius = snakeInfo.bodyInfo.bodyGlWith + boss.r * 0.8;

        // Strictly inside the radius; touching exactly at the edge is not a hit.
        if (distance < Math.pow(radius, 2)) {
            // 撞到boss了
            doSnakeDie(snakeInfo, null, KilledReason.KilledByBoss, callback);
            if (bonusManager != null) {
                // Boss deaths are also reported to the boss manager after the common death path
                // has run.
                bonusManager.getBossManager().onKilledByBoss(snakeInfo);
            }
        }
    }

    /**
     * Runs the full collision pass for one live snake. The flow is: store head position, check
     * walls (which may end the call), AI role checks, work out the eating radius, reset the AI
     * handler, scan nine mesh cells, update the extreme-walking clip, and let the AI act.
     */
    public void detectionSnake(SnakeInfo snakeInfo, ISnakeLogicCallback callback) {
        if (!snakeInfo.snakeStatus.isAlive()) {
            return;
        }
        this.curSnake = snakeInfo;

        PointInfo pointHead = snakeInfo.bodyInfo.getHeadPoint();
        this.x = pointHead.x;
        this.y = pointHead.y;

        // The extreme-walking flag is cleared only for the player, so the wall checks and the
        // snake scan below rebuild it on each player call.
        if (!curSnake.isSnakeAi) {
            inExtremeWalking = false;
        }

        // A wall death ends the pass, so no item or snake checks run for a snake that just died.
        if (!checkBorder(callback)) {
            return;
        }

        checkAiAttacker();
        checkAroundAi();

        // Eating radius for plain food: for a body width of 2 and a foodWith of 0.5, 2.5 is passed
        // through the snake's display scaling to give foodDis.
        float flag = foodWith;// 吃到最小食物的碰撞直径,决定采样计算常量
        flag = snakeInfo.bodyInfo.bodyGlWith + flag;
        // 按蛇的显示缩放换算吃食范围
        flag = (float) this.curSnake.showValue.getEatScope(flag);
        foodDis = flag;

        MeshInfo m = meshUtil.get(x, y);

        float zoneRadius = foodDis;
        if (curSnake.isSnakeAi) {
            // AI 的采样半径取各预警距离的最大值
            zoneRadius = Math.max(zoneRadius, curSnake.warnSnakeDis());
            zoneRadius = Math.max(zoneRadius, curSnake.warnFloaterDis());
            zoneRadius = Math.max(zoneRadius, curSnake.warnWreckDis());
        }

        if (curSnake.hasMagnet()) {
            // 有效吸附半径
            zoneRadius += curSnake.getMagnetGains();
        }

        // The handler is reset for the current snake before the scans, because testSnakes,
        // testWreck and the other checks feed it distances that handlerAction uses at the end.
        aiActionHandler.reset(curSnake, selfSnake());

        // Covers the head's cell and its eight neighbours: centre, above and below, then the left
        // column and the right column, each with its own above and below cell. Cells beyond the
        // grid edge are skipped, so edge cells scan fewer.
        testMesh(m, callback);
        testTop(m, callback);
        testBottom(m, callback);
        testLeftMesh(m, callback);
        testRightMesh(m, callback);

        if (!curSnake.isSnakeAi) {

            // Because the timestamp is refreshed on every call outside extreme walking, the
            // interval measures how long the player has stayed in it. With extreme_walking_time 3,
            // entering at 10 s clips at 13 s and again at 16 s if the state still holds.
            if (inExtremeWalking) {
                long currentTime = System.currentTimeMillis();
                long intervalTime = currentTime - lastExtremeWalkingTime;
                if (intervalTime >= extreme_walking_time * 1000L) {
                    lastExtremeWalkingTime = currentTime;
                    // 播放极限行走镜头
                    HighlightManager.getInstance().clipVideo(4);
                }
            } else {
                lastExtremeWalkingTime = System.currentTimeMillis();
            }
        }

        // Runs after all scans so the AI decides on the complete set of recorded distances.
        aiActionHandler.handlerAction();

    }

    // 周边辅助检测

    private IAiActionHandler aiActionHandler;

    /**
     * Checks one mesh cell. Snakes are tested first and a contact skips the rest of this cell.
     * Boss fire and food floaters are checked only for the player, and NB food only during bonus.
     */
    private void testMesh(MeshInfo m, ISnakeLogicCallback callback) {
        // The snake can die in an earlier cell of the same pass; this stops the later cells from
        // processing it.
        if (!curSnake.snakeStatus.isAlive()) {
            return;
        }

        if (testSnakes(m, callback)) {
            return;
        }
        testFoods(m, callback);

        testWreck(m, callback);

        testKillEffectInfo(m, callback);

        testFloater(m, callback);

        testBBFood(m, callback);


        if (bonusManager != null && bonusManager.inBonus()) {
            testNBFood(m, callback);
        }

        if (!curSnake.isSnakeAi) {
            if (bonusManager != null && bonusManager.getBossManager().isAvailable()) {
                BossInfo bossInfo = bonusManager.getBossManager().getBossInfo();
                if (bossInfo.isAlive()) {
                    testBossFire(m, bossInfo, callback);
                }
            }
        }

        if (!curSnake.isSnakeAi) {
            if (foodFloaterManager != null && foodFloaterManager.isAvailable()) {
                testFoodFloater(m, callback);
            }
        }

    }

    private void testLeftMesh(MeshInfo m, ISnakeLogicCallback callback) {
        int x = m.position.x;

        // Column 0 has no left neighbour.
        if (x < 1) { //位于网格边界上的直接跳过
            return;
        }

        MeshInfo tm = meshUtil.get(x - 1, m.position.y);

        // Scans the left neighbour and the cells above and below it, completing the left column of
        // the 3×3 block.
        testMesh(tm, callback);
        testTop(tm, callback);
        testBottom(tm, callback);
    }

    private void testRightMesh(MeshInfo m, ISnakeLogicCallback callback) {
        int x = m.position.x;

        // The column at GameConfig.M - 1 or beyond fetches no right neighbour.
        if (x >= GameConfig.M - 1) {  //位于网格边界上的直接跳过 右侧超过
            return;
        }

        MeshInfo tm = meshUtil.get(x + 1, m.position.y);

        testMesh(tm, callback);
        testTop(tm, callback);
        testBottom(tm, callback);
    }

    private void testTop(MeshInfo m, ISnakeLogicCallback callback) {
        int y = m.position.y;

        // Row 0 has no cell above it; testTop and testBottom reach only one cell and do not
        // recurse, which keeps the scan at 3×3.
        if (y <= 0) {   //位于网格边界上的直接跳过  上侧超过
            return;
        }

        MeshInfo tm = meshUtil.get(m.position.x, y - 1);

        testMesh(tm, callback);
    }

    private void testBottom(MeshInfo m, ISnakeLogicCallback callback) {
        int y = m.position.y;

        // The row at GameConfig.N - 1 or beyond fetches no cell below it.
        if (y >= GameConfig.N - 1) {   //位于网格边界上的直接跳过  下侧超过
            return;
        }

        MeshInfo tm = meshUtil.get(m.position.x, y + 1);

        testMesh(tm, callback);
    }

    private void testFoods(MeshInfo m, ISnakeLogicCallback callback) {
        FoodInfo[] fArray = m.foodInfos;

        int fLength = m.foodInfosLength;

        double gain = 0d;
        if (curSnake.hasMagnet()) {
            gain = curSnake.getMagnetGains();
        }
        // The magnet gain is added to the already scaled foodDis: foodDis 3 with gain 2 eats
        // anything with d < 25.
        double r2 = foodDis + gain;

        // Several foods can be eaten in one call, and each one fires its own length callback.
        for (int i = 0; i < fLength; i++) {
            FoodInfo f = fArray[i];

            // 只检测普通桌面食物数据了
            if (!f.isNormal()) {
                continue;
            }

            float foodX = f.x;
            float foodY = f.y;

            float disX = foodX - x;
            float disY = foodY - y;

            float d = disX * disX + disY * disY;

            if (d < Math.pow(r2, 2)) {
                // 吃到桌面食物操作
                f.setEndXY(curSnake); // 食物被吃的动画

                curSnake.doEatFood(f.score);

                // 只有吃到tag为2的食物才播放声音
                if (!curSnake.isSnakeAi && f.tag == 2) {
                    OffGameVoiceUtil.getInstance().playLimit(38);
                }

                if (callback != null) {
                    callback.onSnakeLengthChanged(LengthChangedReason.EatFoodOrDrop, curSnake);
                }
            }
        }
    }

    private void testWreck(MeshInfo m, ISnakeLogicCallback callback) {
        FoodInfo[] eArray = m.wreckInfos;

        int eLength = m.wreckInfosLength;

        double gain = 0d;
        if (curSnake.hasMagnet()) {
            gain = curSnake.getMagnetGains();
        }

        for (int i = 0; i < eLength; i++) {
            FoodInfo e = eArray[i];
            // 只检测普通状态的食物
            if (!e.isNormal()) {
                continue;
            }

            float wreckX = e.x;
            float wreckY = e.y;

            float foodDisX = wreckX - x;
            float foodDisY = wreckY - y;


            // The wreck radius adds the snake's width, the wreck's own radius and foodWith, scaled
            // by the snake's eat scope; the magnet gain is added after scaling.
            double r = curSnake.bodyInfo.bodyGlWith + e.r + foodWith;
            double foodDis = curSnake.showValue.getEatScope(r);

            double distance2 = foodDisX * foodDisX + foodDisY * foodDisY;
            double foodDisLimit = Math.pow(foodDis + gain, 2);

            if (distance2 < foodDisLimit) {
                // 吃到桌面食物操作
                e.setEndXY(curSnake); // 食物被吃的动画

                double newScore = e.score;
                // AI snakes receive the wreck score multiplied by their level's wreck score rate;
                // the player gets the full score.
                if (curSnake.isSnakeAi) {
                    newScore *= curSnake.getAiLevelConfig().getWreckScoreRate();
                }

                curSnake.doEatWreck(newScore);

                if (callback != null) {
                    callback.onSnakeLengthChanged(LengthChangedReason.EatWreck, curSnake);
                }

                if (!curSnake.isSnakeAi) {
                    OffGameVoiceUtil.getInstance().playLimit(38);
                }
            } else {

                // Uneaten wrecks in range of the scan are logged so the AI can steer toward them.
                if (curSnake.isSnakeAi) {
                    aiActionHandler.recordWreckDis((float) Math.sqrt(distance2), wreckX, wreckY);
                }

            }

        }
    }

    /**
     * 检测是否吃到击杀特效食物
     */
    private void testKillEffectInfo(MeshInfo m, ISnakeLogicCallback callback) {
        // Same test as testWreck but with kill_effect_collision_dis as the margin, and without a
        // state filter on the entries.
        KillInfo[] sArray = m.killInfos;

        int sLength = m.killInfosLength;

        double gain = 0d;
        if (curSnake.hasMagnet()) {
            gain = curSnake.getMagnetGains();
        }

        for (int i = 0; i < sLength; i++) {
            KillInfo s = sArray[i];
            float wreckX = s.x;
            float wreckY = s.y;

            float disX = wreckX - x;
            float disY = wreckY - y;


            double r = curSnake.bodyInfo.bodyGlWith + s.r + kill_effect_collision_dis;
            double foodDis = curSnake.showValue.getEatScope(r);

            double distance2 = disX * disX + disY * disY;

            if (distance2 < Math.pow(foodDis + gain, 2)) {
                s.setEndXY(curSnake); // 食物被吃的动画

                curSnake.doEatKillEffect(s.score);

                if (callback != null) {
                    callback.onSnakeLengthChanged(LengthChangedReason.EatKillStyle, curSnake);
                }

                if (!curSnake.isSnakeAi) {
                    OffGameVoiceUtil.getInstance().playLimit(38);
                }
            } else {
                if (curSnake.isSnakeAi) {
                    // Near kill-effect items go into the same wreck distance record as wrecks for
                    // the AI.
                    aiActionHandler.recordWreckDis((float) Math.sqrt(distance2), wreckX, wreckY);
                }
            }
        }
    }

    /**
     * Counts an AI that is already an around AI so the cap in checkAroundAi covers it; it has to
     * run after resetEveryFrame in the same frame to be counted.
     */
    public void collectAroundAi(SnakeInfo snakeInfo) {
        if (snakeInfo.isAroundAi()) {
            aroundAiCount++;
        }
    }

    public int getAroundAiCount() {
        return aroundAiCount;
    }

    private void testFloater(MeshInfo m, ISnakeLogicCallback callback) {
        FloaterInfo[] fArray = m.floaterInfos;

        int fLength = m.floterInfosLength;

        double gain = 0d;
        if (curSnake.hasMagnet()) {
            gain = curSnake.getMagnetGains();
        }

        for (int i = 0; i < fLength; i++) {
            FloaterInfo f = fArray[i];

            float floaterX = f.x;
            float floaterY = f.y;

            float disX = floaterX - x;
            float disY = floaterY - y;


            double r = curSnake.bodyInfo.bodyGlWith + f.r + kill_effect_collision_dis;
            double eatScope = curSnake.showValue.getEatScope(r) + gain;

            double distance2 = disX * disX + disY * disY;

            // Uses the scaled radius plus magnet gain, squared, like the other item checks.
            if (distance2 < eatScope * eatScope) {
                f.setEndXY(curSnake); // 食物被吃的动画

                curSnake.doEatFloater(f.score);

                // The length callback fires only for floaters with a positive score, while the
                // sound plays for the player on every floater eaten.
                if (f.score > 0 && callback != null) {
                    callback.onSnakeLengthChanged(LengthChangedReason.EatFloater, curSnake);
                }
                if (!curSnake.isSnakeAi) {
                    OffGameVoiceUtil.getInstance().playLimit(39);
                }
            } else {
                if (curSnake.isSnakeAi) {
                    aiActionHandler.recordFloaterDis((float) Math.sqrt(distance2), floaterX, floaterY);
                }
            }
        }
    }


    private void testBBFood(MeshInfo m, ISnakeLogicCallback callback) {
        BBFoodInfo[] fArray = m.bbFoodInfos;

        double gain = 0d;
        if (curSnake.hasMagnet()) {
            gain = curSnake.getMagnetGains();
        }

        // Bonus-only foods and type-3 foods are ignored outside bonus, chests are ignored for AI,
        // and items that cannot collide are skipped.
        boolean inBonus = false;
        if (bonusManager != null && bonusManager.inBonus()) {
            inBonus = true;
        }

        int fLength = m.bbFoodInfosLength;

        for (int i = 0; i < fLength; i++) {
            BBFoodInfo f = fArray[i];

            if (!f.canCollide()) {
                continue;
            }
            if (f.isBonusType() && !inBonus) {
                continue;
            }
            if (f.isChestType() && curSnake.isSnakeAi) {
                //Ai不吃宝箱
                continue;
            }
            //非Bonus状态下，排除类型为3的食物
            if (f.food_type == 3 && !inBonus) {
                continue;
            }
            float bbFoodX = f.x;
            float bbFoodY = f.y;

            float disX = bbFoodX - x;
            float disY = bbFoodY - y;

            double r = curSnake.bodyInfo.bodyGlWith + f.r + kill_effect_collision_dis;
            double eatScope = curSnake.showValue.getEatScope(r) + gain;

            double distance2 = disX * disX + disY * disY;

            if (distance2 < Math.pow(eatScope, 2)) {

                f.setEndXY(curSnake); // 食物被吃的动画

                curSnake.doEatBBFood(f);

                // A chest posts a float-length event with its item id and count; the cast relies
                // on isChestType meaning the object is a ChestFoodInfo.
                if (f.isChestType()) {
                    ChestFoodInfo info = (ChestFoodInfo) f;
                    FloatLengthEvent.post(2, info.item_id, info.num, 0f);

                }
                if (callback != null) {
                    callback.onSnakeLengthChanged(LengthChangedReason.EatBBFood, curSnake);
                }

                if (!curSnake.isSnakeAi) {

                    // The bonus manager receives the score after the snake's own score
                    // calculation, along with whether food_type is 1 and the eat position.
                    if (f.isBonusType()) {
                        bonusManager.doEatBonusFood(f.food_type == 1, curSnake.snakeStatus.calculateScore(f.score), bbFoodX, bbFoodY);
                    }

                    OffGameVoiceUtil.getInstance().playLimit(38);
                }
            } else {
                // AI snakes log uneaten items here through the wreck record, the same as wrecks.
                if (curSnake.isSnakeAi) {
                    aiActionHandler.recordWreckDis((float) Math.sqrt(distance2), bbFoodX, bbFoodY);
                }
            }

        }
    }

    private void testFoodFloater(MeshInfo m, ISnakeLogicCallback callback) {
        FoodFloaterInfo[] fArray = m.foodFloaterInfos;

        double gain = 0d;
        if (curSnake.hasMagnet()) {
            gain = curSnake.getMagnetGains();
        }

        int fLength = m.foodFloaterInfosLength;

        // Camera factor ratio times the snake's scale, used by the food floater manager: with
        // factor 1, camera_max_factor 2 and scale 1.5 the result is 0.75.
        float factor = (GameConfig.factor / GameConfig.camera_max_factor);

        factor *= curSnake.getScale();

        boolean hasDoubleBuff = curSnake.snakeStatus.snakeBuff.hasDoubleScoreBuf();

        for (int i = 0; i < fLength; i++) {
            FoodFloaterInfo f = fArray[i];

            float foodFloaterX = f.x;
            float foodFloaterY = f.y;

            float disX = foodFloaterX - x;
            float disY = foodFloaterY - y;


            double r = curSnake.bodyInfo.bodyGlWith + f.r + kill_effect_collision_dis;
            double eatScope = curSnake.showValue.getEatScope(r) + gain;

            double distance2 = disX * disX + disY * disY;

            if (distance2 < eatScope * eatScope) {
                f.setEndXY(curSnake); // 食物被吃的动画

                // The unlock state decides what doEat returns as the score, and that score is what
                // the snake grows by.
                boolean isUnLock = foodFloaterManager.isFoodFloaterUnLock(f.floaterId);
                double score = f.doEat(isUnLock);

                curSnake.doEatFoodFloater(score);
                // The manager is notified on every eat regardless of the score, with the
                // double-score buff state captured before the loop.
                foodFloaterManager.doEatFoodFloater(f.floaterId, factor, hasDoubleBuff);

                if (score > 0 && callback != null) {
                    callback.onSnakeLengthChanged(LengthChangedReason.EatFoodFloater, curSnake);
                }
                if (!curSnake.isSnakeAi) {
                    OffGameVoiceUtil.getInstance().playLimit(39);
                }
            }
        }
    }

    private void testBossFire(MeshInfo m, BossInfo boss, ISnakeLogicCallback callback) {
        FireInfo[] fArray = m.fireInfos;

        int fLength = m.fireLength;

        double gain = 0d;
        if (curSnake.hasMagnet()) {
            gain = curSnake.getMagnetGains();
        }

        for (int i = 0; i < fLength; i++) {
            FireInfo f = fArray[i];

            if (!f.isCollide()) {
                continue;
            }

            float fireX = f.x;
            float fireY = f.y;

            float disX = fireX - x;
            float disY = fireY - y;


            double r = curSnake.bodyInfo.bodyGlWith + f.r + kill_effect_collision_dis;
            double eatScope = curSnake.showValue.getEatScope(r) + gain;

            double distance2 = disX * disX + disY * disY;

            // Here the head hitting a fire item damages the boss by f.hit instead of harming the
            // snake, and the item's end point is set to the boss.
            if (distance2 < Math.pow(eatScope, 2)) {
                boss.onHit(f.hit);
                f.setEndXY(boss);
            }
        }
    }


    private void testNBFood(MeshInfo m, ISnakeLogicCallback callback) {
        NBFoodInfo[] fArray = m.nbFoodInfos;

        double gain = 0d;
        if (curSnake.hasMagnet()) {
            gain = curSnake.getMagnetGains();
        }

        int fLength = m.nbFoodInfosLength;

        for (int i = 0; i < fLength; i++) {
            NBFoodInfo f = fArray[i];

            float nbFoodX = f.x;
            float nbFoodY = f.y;

            float disX = nbFoodX - x;
            float disY = nbFoodY - y;


            double r = curSnake.bodyInfo.bodyGlWith + f.r + kill_effect_collision_dis;
            double eatScope = curSnake.showValue.getEatScope(r) + gain;

            double distance2 = disX * disX + disY * disY;

            // NB food uses the same scaled radius as the other bonus items; the length callback
            // fires only for positive scores.
            if (distance2 < eatScope * eatScope) {
                f.setEndXY(curSnake); // 食物被吃的动画

                curSnake.doEatNBFood(f.score);

                if (f.score > 0 && callback != null) {
                    callback.onSnakeLengthChanged(LengthChangedReason.EatNBFood, curSnake);
                }
            }
        }
    }

    // 重置每帧刷新的数据
    public void resetEveryFrame() {
        // Must run once per frame before collectAroundAi and detectionSnake, otherwise the
        // around-AI cap would keep counting from the previous frame.
        aroundAiCount = 0;
        aiActionHandler.resetEveryFrame();
    }

    // 重置首杀标记
    public void reset() {
        // Only the first-kill flag is re-armed; the around-AI count and the extreme-walking
        // timestamp are left unchanged.
        isFirstBlood = true;
    }

    /**
     * Has to be called before the first detectionSnake, which reads the player's snake through
     * this group.
     */
    public void setSnakeGOGroup(SnakeGOGroup snakeGOGroup) {
        this.snakeGOGroup = snakeGOGroup;
    }


}
