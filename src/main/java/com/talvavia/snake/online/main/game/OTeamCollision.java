/*
 * Detects team-mode collisions each turn and applies their results. initMeshAndData gathers the
 * turn's player and AI snake points and refreshes the mesh with system, extra and moving foods and
 * kill effects. testMeshInfo then tests the current snake's head (curSnake at x, y, heading rad)
 * against other bodies, then foods, then kill effects, and updates the nearest-target fields that
 * AI steering reads. A body hit goes through doSnakeDie, which runs showSnakeDieUi for wrecks,
 * absorb scoring and stats, then doDie2, then picks a sound type. initConfig must run first
 * because it creates the AI border and brain.
 */
package com.talvavia.snake.online.main.game;

import com.talvavia.snake.helper.other.sound.OGameVoiceUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.eventbus.gameend.GameTipsEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.config.AiBrain;
import com.talvavia.snake.online.main.config.BorderInfo;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.RenderManager;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.controller.entity.GameDebugInfo;
import com.talvavia.snake.online.main.effect.OKillFactory;
import com.talvavia.snake.online.main.effect.OKillInfo;
import com.talvavia.snake.online.main.food.OExtraFactory;
import com.talvavia.snake.online.main.food.OFoodInfo;
import com.talvavia.snake.online.robcoin.BaseRender;

import java.util.ArrayList;

//队伍PK碰撞
public class OTeamCollision extends OBaseCollision {
    /**
     * Supplies the snake and AI managers and the food, extra, moving and kill factories that are
     * read each turn.
     */
    private RenderManager renderManager;

    /**
     * Steering limits and brain for AI snakes; both stay null until initConfig builds them.
     */
    private BorderInfo bigAiBorder;
    private AiBrain bigAiBrain;

    public OTeamCollision(RenderManager renderManager) {
        this.renderManager = renderManager;
    }

    @Override
    protected void changeAiDirection() {
        // Dead snakes keep their heading; live ones steer within the big AI border using the big
        // AI brain.
        if (!curSnake.isAlive) {
            return;
        }
        changeAiDirection(bigAiBorder, bigAiBrain);
    }

    @Override
    protected void doSnakeDie(OSnakeInfo dead, OSnakeInfo kill) {
        // Either snake being shielded or super cancels a kill, so the dead snake stays alive; a
        // death with no killer is never cancelled.
        boolean isKilled = kill != null;
        if (isKilled) {
            if (dead.isInShieldState() || dead.isInSuper()
                    || kill.isInShieldState() || kill.isInSuper()) {
                return;
            }
        }
        // Kept before showSnakeDieUi and doDie2 run, because the revive length is computed from
        // the length the snake had before dying.
        double beforeDeadLength = dead.length;
        showSnakeDieUi(dead, kill);
        dead.dieTurnNum = collisionTurnNum;
        dead.doDie2(kill);
        if (dead.isPlayerAi()) {
            LogUtils.i("OSnakeManager", dead.name + "die at " + collisionTurnNum);
            dead.aiSnakeStatus.setReviveTurn(collisionTurnNum, dead.getReviveLength(beforeDeadLength));
        }
        // The sound type is picked only after showSnakeDieUi, so showSnakeDieUi still sees
        // GameStatus.isFirstKill before getCurrentSoundType clears it.
        SoundUtil.setSoundType(getCurrentSoundType(dead, kill));
    }


    @Override
    protected int getCurrentSoundType(OSnakeInfo dead, OSnakeInfo kill) {
        // Checks run in priority order, and the first match wins; this branch applies only when
        // neither snake is a snake AI.
        if (!dead.isSnakeAi && (kill == null || !kill.isSnakeAi)) {
            if (kill != null) {
                SoundUtil.killerName = kill.name;
                SoundUtil.killer_team_id = kill.team_id;
                SoundUtil.dieName = dead.name;
                SoundUtil.die_team_id = dead.team_id;
                SoundUtil.killer_broadcast_id = kill.team_broadcast_id;
                // The first kill between two non-AI snakes consumes the flag and returns 1 ahead
                // of every other case, after the killer and victim names and teams are copied into
                // SoundUtil.
                if (GameStatus.isFirstKill) {
                    GameStatus.isFirstKill = false;
                    return 1;
                }
            }
            if (dead.isSnakeSelf) {
                return 20;
            }
            if (kill == null) {
                return 100;
            }
            if (dead == longestSnake) {
                return 3;
            }
            if (kill.isSnakeSelf && kill.revenged) {
                return 4;
            }
            // Maps the streak onto a cycle of five: a count of 10 gives 0 and returns 5, 9 gives 4
            // and returns 6, and 8 gives 3 and returns 7; zero or less becomes -1 and matches none
            // of these.
            int continueKillCount2 = kill.continueKillCount2 <= 0 ? -1 : kill.continueKillCount2 % 5;
            if (continueKillCount2 == 0) {
                return 5;
            }
            if (continueKillCount2 == 4) {
                return 6;
            }
            if (continueKillCount2 == 3) {
                return 7;
            }
            // Non-stop kill counts from 3 up to 7 or more pick codes 13 down to 9; lower counts
            // fall through to 100.
            if (kill.noneStopKillCount >= 7) {
                return 9;
            }
            if (kill.noneStopKillCount == 6) {
                return 10;
            }
            if (kill.noneStopKillCount == 5) {
                return 11;
            }
            if (kill.noneStopKillCount == 4) {
                return 12;
            }
            if (kill.noneStopKillCount == 3) {
                return 13;
            }
            return 100;
        }
        // When a snake AI is involved, only the player's own death gets a distinct code.
        if (dead.isSnakeSelf) {
            return 20;
        }
        return 100;
    }


    @Override
    public void initConfig() {
        // Wreck and prop pickup share the food distance; snake_collision_dis stays a bare rate
        // that testBodyInfo multiplies by the two body radii.
        collisionInfo.food_collision_dis = OGameConfig.food_radius * OGameConfig.ol_food_collision_dis_rate;
        collisionInfo.wreck_collision_dis = collisionInfo.food_collision_dis;
        collisionInfo.prop_collision_dis = collisionInfo.food_collision_dis;
        collisionInfo.moving_star_collision_dis = OGameConfig.food_radius * OGameConfig.ol_fly_food_collision_dis_rate;
        collisionInfo.kill_effect_collision_dis = OGameConfig.food_radius * OGameConfig.kill_effect_collision_dis_rate;
        collisionInfo.snake_collision_dis = OGameConfig.ol_snake_collision_dis_rate;

        // The map is centred on the origin, so a map_w of 2000 gives borders at -1000 and 1000.
        mapBorder.left_border = -(OGameConfig.map_w / 2.0);
        mapBorder.right_border = (OGameConfig.map_w / 2.0);
        mapBorder.top_border = (OGameConfig.map_h / 2.0);
        mapBorder.bottom_border = -(OGameConfig.map_h / 2.0);

        this.bigAiBorder = new BorderInfo();
        this.bigAiBrain = new AiBrain();
        bigAiBorder.left_border = BaseRender.percent2glX(OGameConfig.ol_big_ai_left_border);
        bigAiBorder.right_border = BaseRender.percent2glX(OGameConfig.ol_big_ai_right_border);
        bigAiBorder.top_border = BaseRender.percent2glY(OGameConfig.ol_big_ai_top_border);
        bigAiBorder.bottom_border = BaseRender.percent2glY(OGameConfig.ol_big_ai_bottom_border);
        // Stored as a half angle in radians: 120 degrees becomes about 1.047 on each side of the
        // heading.
        this.bigAiBrain.visual_angle = Math.toRadians(OGameConfig.ol_big_ai_visual_degree) / 2.0;
        this.bigAiBrain.body_warn_dis_rate = OGameConfig.ol_big_ai_body_warn_dis_rate;
        this.bigAiBrain.border_warn_dis_rate = OGameConfig.ol_ai_border_warn_dis_rate;
        this.bigAiBrain.change_dir_probability = OGameConfig.ol_big_ai_change_dir_probability;
        this.bigAiBrain.wreck_visible_dis = 0;
    }

    @Override
    public void initMeshAndData() {
        ArrayList<ArrayList<OPointInfo>> turnSnakePoints = renderManager.snakeManager.getTurnCollisionPoints(collisionTurnNum);
        ArrayList<ArrayList<OPointInfo>> turnAiPoints = renderManager.aiManager.getTurnCollisionPoints(collisionTurnNum);
        // With no snake points this turn the method returns before touching the mesh, maps or
        // point list, so they keep the previous call's contents.
        if (turnAiPoints.size() == 0 && turnSnakePoints.size() == 0) {
            return;
        }
        ArrayList<OFoodInfo> sysFoods = renderManager.foodFactory.sysOFoodInfos;
        ArrayList<OFoodInfo> randomFoods = renderManager.extraFactory.getExtraPoints();
        ArrayList<OFoodInfo> movingFoods = renderManager.movingFactory.getTurnFoods();
        ArrayList<OKillInfo> killEffectInfos = renderManager.killFactory.getCollisionPoints();

        // resetIndex runs once before the three food lists and the kill effects are loaded into
        // the mesh.
        meshUtil.resetIndex();
        meshUtil.refreshFoodMesh(sysFoods);
        meshUtil.refreshFoodMesh(randomFoods);
        meshUtil.refreshFoodMesh(movingFoods);
        meshUtil.refreshKillEffectMesh(killEffectInfos);

        // The point maps are cleared and allPointArray is rebuilt from player snake points
        // followed by AI points.
        bodyPointMap.clear();
        headPointMap.clear();
        allPointArray.clear();
        allPointArray.addAll(turnSnakePoints);
        allPointArray.addAll(turnAiPoints);
    }

    @Override
    public void showSnakeDieUi(OSnakeInfo deadSnakeInfo, OSnakeInfo killSnakeInfo) {
        OKillFactory killFactory = renderManager.killFactory;
        OExtraFactory extraFactory = renderManager.extraFactory;
        //凋落物生成
        double reviveIncLen = deadSnakeInfo.getReviveIncreaseLength(deadSnakeInfo.length);
        //残骸长度
        double wreckLength = deadSnakeInfo.getWreckLengthForDie(collisionTurnNum);

        // In the older team mode the wreck shrinks by the revive increase but never below one
        // wreck's length: with length 100, wreck 80, revive increase 30 and one wreck 10 the
        // result is 50; with a revive increase of 75 it would drop to 5 and is raised to 10.
        if (!OGameConfig.switchNewTeam()) {
            double oneWreckLength = deadSnakeInfo.getOneWreckLength(killSnakeInfo != null && killSnakeInfo.hasKillEffect());
            if (reviveIncLen >= deadSnakeInfo.length) {
                wreckLength = oneWreckLength;
            } else {
                wreckLength -= reviveIncLen;
                if (wreckLength <= 0 || wreckLength <= oneWreckLength) {
                    wreckLength = oneWreckLength;
                }
            }
        }


        // Left empty when there is no killer; it is still passed to onBeKilled.
        String killerName = "";
        if (killSnakeInfo != null) {

            killerName = killSnakeInfo.name;

            if (!deadSnakeInfo.isSnakeAi) {
                deadSnakeInfo.addKilled();
            }
            if (!killSnakeInfo.isSnakeAi) {
                killSnakeInfo.addDestroyLength(deadSnakeInfo.length);
            }
            if (!deadSnakeInfo.isSnakeAi && !killSnakeInfo.isSnakeAi) {
                killSnakeInfo.doKill2(renderManager, deadSnakeInfo);
            }
            if (deadSnakeInfo.isBigAi) {
                killSnakeInfo.addKillBoss();
            }
            double dealWreckScore = 0;

            // Target that absorbed effects or wrecks fly toward, read from the AI or the player
            // manager depending on the killer's type.
            OBodyInfo killBodyInfo = killSnakeInfo.isSnakeAi ? renderManager.aiManager.getSnakeBodyInfo(killSnakeInfo) : renderManager.snakeManager.getSnakeBodyInfo(killSnakeInfo);
            // 吞噬完效果机制,需要判断激活状态
            boolean isAbsorbSuper = killSnakeInfo.showValue.getKillAbsorbRate() > 0;

            if (killSnakeInfo.hasKillEffect()) {
                if (killFactory != null) {
                    deadSnakeInfo.refreshKillEffectInfo(wreckLength);
                    ArrayList<OKillInfo> kills = killFactory.addKillEffect(killSnakeInfo.kill_effect_id, deadSnakeInfo, bodyPointMap.get(deadSnakeInfo));
                    if (isAbsorbSuper) {
                        int killCount = kills.size();
                        // Only the first share of the new effects is absorbed: 10 effects at rate
                        // 0.35 animate 3 toward the killer and score getScoreByKillEffectCount(3).
                        int absorbCount = (int) (killCount * killSnakeInfo.showValue.getKillAbsorbRate());
                        if (absorbCount > 0) {
                            for (int i = 0; i < absorbCount && i < killCount; i++) {
                                kills.get(i).startAnim(killBodyInfo, 20);
                            }
                            dealWreckScore = deadSnakeInfo.getScoreByKillEffectCount(absorbCount);
                        }
                    }
                }
            } else {
                if (extraFactory != null) {
                    ArrayList<OFoodInfo> wrecks = extraFactory.addWrecks(deadSnakeInfo, wreckLength, bodyPointMap.get(deadSnakeInfo));
                    if (isAbsorbSuper) {
                        int wreckCount = wrecks.size();
                        int absorbCount = (int) (wreckCount * killSnakeInfo.showValue.getKillAbsorbRate());
                        if (absorbCount > 0) {
                            for (int i = 0; i < absorbCount && i < wreckCount; i++) {
                                OFoodInfo wreckInfo = wrecks.get(i);
                                // Status 2 with the animation count reset is the same state
                                // testFood sets on eaten food, so absorbed wrecks play the eaten
                                // animation toward the killer.
                                wreckInfo.setEndXY(killBodyInfo, 20);
                                wreckInfo.status = 2;
                                wreckInfo.cur_anim_count = 0;
                            }
                            dealWreckScore = deadSnakeInfo.getScoreByWreckCount(absorbCount);
                        }
                    }
                }
            }
            // Absorbing always pays at least 1 score, even when rounding left fewer items or a
            // lower score.
            if (isAbsorbSuper) {
                // 至少加1分
                if (dealWreckScore < 1) {
                    dealWreckScore = 1;
                }
                killSnakeInfo.doAddKillBonusScore(dealWreckScore);
                killSnakeInfo.eatRecord(deadSnakeInfo.uid, dealWreckScore);
                // 显示吞噬效果加分
                if (killSnakeInfo.isSnakeSelf && (!deadSnakeInfo.isSnakeAi || deadSnakeInfo.isBigAi)) {
                    // 设置大小时需要按照蛇原本大小占比折算一次
                    GameTipsEvent.newEvent(GameTipsEvent.ScoreTips).setTipsNum((int) dealWreckScore)
                            .setOffsetY(ScreenUtil.dip2px(18.0F))
                            .setBodyScale(killSnakeInfo.bodyGlRadius / OGameConfig.body_radius_default * (OGameConfig.factor / OGameConfig.ol_map_scale_default))
                            .post();
                }
                // 打印吞噬信息
                GameDebugInfo.logSnakeWreck(deadSnakeInfo, wreckLength, dealWreckScore);
            }

            // 首杀称号
            if (!deadSnakeInfo.isSnakeAi && !killSnakeInfo.isSnakeAi && GameStatus.isFirstKill) {
                // GameStatus.isFirstKill is still set here because getCurrentSoundType, which
                // clears it, runs after this method.
                killSnakeInfo.titleFirstBlood = true;
            }
        } else if (extraFactory != null) {
            // 增加死亡残骸
            extraFactory.addWrecks(deadSnakeInfo, wreckLength, bodyPointMap.get(deadSnakeInfo));
        }
        if (deadSnakeInfo.isSnakeSelf && !GameStatus.isResuming()) {
            // Own death is reported only outside resuming, with an empty killer name when the
            // death had no killer.
            GameCenter.onBeKilled(deadSnakeInfo, killerName, deadSnakeInfo.length);
        }

        // The big AI's born turn is reset on every big AI death; team boss credit and the dragon
        // slayer title need a killer.
        if (deadSnakeInfo.isSnakeAi && deadSnakeInfo.isBigAi) {
            if (killSnakeInfo != null) {
                renderManager.snakeManager.doKillBigSnake(collisionTurnNum, killSnakeInfo);
                GameStatus.statInfo.addTeamBoss(killSnakeInfo.team_id);
                killSnakeInfo.titleDragonSlayer = true;
            }
            renderManager.resetBigAiBornTurn(collisionTurnNum);
            if (!GameStatus.isResuming()) {
                GameCenter.updateSmallMap(renderManager.getSmallMapInfo());
                if (killSnakeInfo != null) {
                    GameCenter.showTeamGameTips(killSnakeInfo.team_id, 4);
                }
            }
        }
    }

    /**
     * Runs for curSnake at head x, y; a shielded or super snake neither collides nor updates
     * nearest-snake data. Requires headPointMap and bodyPointMap to hold every body owner met,
     * with at least two body points each.
     */
    public void testBodyInfo(OMeshInfo meshInfo, AiBrain aiBrain) {
        if (!curSnake.isAlive) {
            return;
        }
        if (curSnake.isInShieldState() || curSnake.isInSuper()) {
            return;
        }
        OPointInfo[] bodyInfos = meshInfo.bodyInfos;
        double snakeCollisionDis = collisionInfo.snake_collision_dis;
        for (int i = 0, bodyCount = meshInfo.bodyIndex; i < bodyCount; i++) {
            OPointInfo bodyInfo = bodyInfos[i];
            OSnakeInfo bodySnakeInfo = bodyInfo.snakeInfo;
            // Own points, dead owners and snake-AI-versus-snake-AI pairs never collide.
            if (bodySnakeInfo == null || bodySnakeInfo == curSnake || !bodySnakeInfo.isAlive || (bodySnakeInfo.isSnakeAi && curSnake.isSnakeAi)) {
                continue;
            }

            // 同一个队伍不碰撞
            if (GameStatus.gameInfo.isGameModeTeam() && bodySnakeInfo.team_id > 0 && bodySnakeInfo.team_id == curSnake.team_id) {
                continue;
            }

            double oBodyX = bodyInfo.x;
            double oBodyY = bodyInfo.y;
            double disToCheck = Math.sqrt((x - oBodyX) * (x - oBodyX) + (y - oBodyY) * (y - oBodyY));
            // The threshold scales the two radii: radii 0.02 and 0.03 at rate 0.8 give 0.04.
            double checkDis = (bodySnakeInfo.bodyGlRadius + curSnake.bodyGlRadius)
                    * snakeCollisionDis;

            if (disToCheck <= checkDis) {
                // 判断是否头撞头
                OPointInfo otherHeadInfo = headPointMap.get(bodySnakeInfo);// 可能引用是同一个
                double otherHeadX = otherHeadInfo.x;
                double otherHeadY = otherHeadInfo.y;
                // A hit counts as head-on only when the touched point sits exactly at the other
                // snake's head.
                if (otherHeadX == oBodyX && otherHeadY == oBodyY) {
                    // 头撞头
                    ArrayList<OPointInfo> otherBodyInfoList = bodyPointMap.get(bodySnakeInfo);
                    OPointInfo otherSnakeSecondInfo = otherBodyInfoList.get(1);
                    double otherSecondX = otherSnakeSecondInfo.x;
                    double otherSecondY = otherSnakeSecondInfo.y;
                    OPointInfo curSnakeSecondInfo = curBodyPoints.get(1);
                    double curSecondX = curSnakeSecondInfo.x;
                    double curSecondY = curSnakeSecondInfo.y;
                    // Each head is measured to the other snake's second point; the snake whose
                    // head is closer to the other's second point dies, and both die when the
                    // distances are equal.
                    double mySecondDis = Math.sqrt((x - otherSecondX) * (x - otherSecondX) + (y - otherSecondY) * (y - otherSecondY));
                    double otherSecondDis = Math.sqrt((otherHeadX - curSecondX) * (otherHeadX - curSecondX) + (otherHeadY - curSecondY) * (otherHeadY - curSecondY));
                    // 比较距离，如果长的死,一样大也都死
                    if (mySecondDis < otherSecondDis) {
                        doSnakeDie(curSnake, bodySnakeInfo);
                    } else if (mySecondDis > otherSecondDis) {
                        doSnakeDie(bodySnakeInfo, curSnake);
                    } else {
                        doSnakeDie(curSnake, bodySnakeInfo);
                        doSnakeDie(bodySnakeInfo, curSnake);
                    }
                } else {
                    doSnakeDie(curSnake, bodySnakeInfo);
                }
            }

            // Once curSnake dies, the rest of the mesh is not checked.
            if (!curSnake.isAlive) {
                return;
            }
            // The gap can be negative during a collision; snake AIs only count bodies inside the
            // brain's half visual angle around rad.
            if (disToCheck - checkDis < nearest_snake_dis) {
                if (curSnake.isSnakeAi) {
                    double disRad = aiBrain.visual_angle;
                    if (!OBaseCollision.isPointVisual(x, y, oBodyX, oBodyY, rad, disRad)) {
                        continue;
                    }
                }
                nearest_snake_dis = disToCheck - checkDis;
                nearest_snake_x = oBodyX;
                nearest_snake_y = oBodyY;
            }
            // Player AIs record every body inside their own half visual angle, whether or not it
            // is the nearest.
            if (curSnake.isPlayerAi()) {
                double disRad = curSnake.getHalfVisualAngle();
                if (OBaseCollision.isPointVisual(x, y, oBodyX, oBodyY, rad, disRad)) {
                    oAiActionHandler.recordSnakeDis(disToCheck, rad, oBodyX, oBodyY);
                }
            }
        }
    }

    // 普通和piao
    public void testFood(OMeshInfo meshInfo) {
        if (!curSnake.isAlive) {
            return;
        }
        OFoodInfo[] foodInfos = meshInfo.foodInfos;
        double bonusRadius = curBodyGLWidth;
        // The body width widens every pickup radius; non-prop radii also pass through getScopeDis.
        double foodCollisionDis = collisionInfo.food_collision_dis + bonusRadius;
        double floaterCollisionDis = bonusRadius + collisionInfo.moving_star_collision_dis;
        for (int i = 0, foodCount = meshInfo.foodIndex; i < foodCount; i++) {
            OFoodInfo oFoodInfo = foodInfos[i];
            if (oFoodInfo.isNormal() && !oFoodInfo.isProtected) {
                // 过滤Ai不可吃的道具
                if (curSnake.isSnakeAi && oFoodInfo.isProp()) {
                    continue;
                }

                double oPointX = oFoodInfo.x;
                double oPointY = oFoodInfo.y;
                double disToCheck = Math.sqrt((x - oPointX) * (x - oPointX) + (y - oPointY) * (y - oPointY));
                double checkDis = oFoodInfo.isMovingFood() ? floaterCollisionDis : foodCollisionDis;

                if (!oFoodInfo.isProp()) {
                    checkDis = getScopeDis(checkDis);
                }

                // Pickup uses a strict less-than, unlike the less-or-equal used for body hits.
                if (disToCheck < checkDis) {
                    oFoodInfo.setEndXY(x, y);
                    oFoodInfo.status = 2;
                    oFoodInfo.cur_anim_count = 0;
                    if (oFoodInfo.isWreck()) {
                        curSnake.doEatWreck();
                        curSnake.eatRecord(oFoodInfo.uid, OGameConfig.ol_eat_wreck_increase_food_count);
                        if (curSnake.isSnakeSelf && !GameStatus.isResuming()) {
                            OGameVoiceUtil.getInstance().playLimit(38);
                        }
                    } else if (oFoodInfo.isMovingFood()) {
                        curSnake.doEatMovingFood();
                        if (curSnake.isSnakeSelf && !GameStatus.isResuming()) {
                            OGameVoiceUtil.getInstance().playLimit(39);
                        }
                        if (!curSnake.isSnakeAi) {
                            GameStatus.statInfo.addUserStar(curSnake.uid);
                        }
                    } else if (oFoodInfo.isProp()) {
                        if (!curSnake.isSnakeAi) {
                            if (oFoodInfo.isShield()) {
                                curSnake.doEatShield();
                                // A player AI uses a shield as soon as it eats it, on the same
                                // turn.
                                if (curSnake.isPlayerAi()) {
                                    curSnake.useShield(collisionTurnNum);
                                }
                            } else if (oFoodInfo.isMagnet()) {
                                curSnake.doEatMagnet(collisionTurnNum);
                            }
                            if (curSnake.isSnakeSelf && !GameStatus.isResuming()) {
                                OGameVoiceUtil.getInstance().playLimit(37);
                            }
                        }
                    } else {
                        curSnake.doEatFood();
                        curSnake.eatRecord(oFoodInfo.uid, 1.0);
                    }
                } else if (curSnake.isSnakeAi && oFoodInfo.isWreck()) {
                    if (disToCheck < nearest_wreck_dis) {
                        nearest_wreck_dis = disToCheck;
                        nearest_wreck_x = oPointX;
                        nearest_wreck_y = oPointY;
                    }
                } else if (curSnake.isPlayerAi()) {
                    if (oFoodInfo.isWreck()) {
                        oAiActionHandler.recordWreckDis(disToCheck, oPointX, oPointY);
                    } else if (oFoodInfo.isMovingFood()) {
                        oAiActionHandler.recordFloaterDis(disToCheck, oPointX, oPointY);
                    } else if (oFoodInfo.isProp()) {
                        oAiActionHandler.recordPropDis(disToCheck, oPointX, oPointY);
                    }
                }
            }
        }
    }

    /**
     * Kill effects are tested against a radius of body width plus effect radius plus the
     * configured distance, passed through getScopeDis. Eating adds the effect's own score.
     */
    public void testKillEffectInfo(OMeshInfo meshInfo) {
        if (!curSnake.isAlive) {
            return;
        }
        OKillInfo[] killInfos = meshInfo.killInfos;
        double killEffectCollisionDis = collisionInfo.kill_effect_collision_dis;
        for (int i = 0, killEffectCount = meshInfo.killEffectIndex; i < killEffectCount; i++) {
            OKillInfo oKillInfo = killInfos[i];
            double oPointX = oKillInfo.x;
            double oPointY = oKillInfo.y;
            double disToCheck = Math.sqrt((x - oPointX) * (x - oPointX) + (y - oPointY) * (y - oPointY));
            if (disToCheck < getScopeDis(curBodyGLWidth + oKillInfo.r + killEffectCollisionDis)) {
                oKillInfo.startAnim(x, y);
                curSnake.doEatKillEffect(oKillInfo.score);
                curSnake.eatRecord(oKillInfo.uid, oKillInfo.score);
                if (curSnake.isSnakeSelf && !GameStatus.isResuming()) {
                    OGameVoiceUtil.getInstance().playLimit(38);
                }
            } else if (curSnake.isSnakeAi || curSnake.isPlayerAi()) {
                // 效果点算残骸计算
                if (disToCheck < nearest_wreck_dis) {
                    nearest_wreck_dis = disToCheck;
                    nearest_wreck_x = oPointX;
                    nearest_wreck_y = oPointY;
                    oAiActionHandler.recordWreckDis(disToCheck, oPointX, oPointY);
                }
            }
        }

    }

    @Override
    public void testMeshInfo(OMeshInfo meshInfo) {
        // Bodies are tested first, so a snake killed by a body hit skips the food and kill effect
        // tests, which return early for dead snakes.
        testBodyInfo(meshInfo, bigAiBrain);
        testFood(meshInfo);
        testKillEffectInfo(meshInfo);
    }
}
