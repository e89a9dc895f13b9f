/*
 * Runs missiles fired from a snake's head. addMissile takes a pooled AMissileInfo, step moves
 * every live missile once per frame through prepare, scanning, flight and explosion, and onDraw
 * draws the missiles and then the lock-on overlay. While preparing and scanning, a missile follows
 * its source snake's head; it then homes on the defender's head by a fixed distance per step.
 * While exploding it feeds a growing circle to the render's collision core. Live missiles sit in
 * one SparseArray that step and both draw methods walk; cancelled or finished ones go back to the
 * recycler.
 */
package com.talvavia.snake.agame.game.factory;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.talvavia.libgl.graphics.format.AtlasFilter;
import com.talvavia.libgl.graphics.format.AtlasFormat;
import com.talvavia.libgl.graphics.format.AtlasWrap;
import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.config.AAiMissileConfig;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.AAnimInfo;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.AMissileInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.resource.loader.TextureLoader;
import com.talvavia.snake.utils.BitmapExt;

/**
 * Acts as the collision listener of every missile it creates, so that the collision core cannot
 * remove a missile on its own; only step removes them.
 */
public class AMissileFactory extends ABaseFactory implements ACollisionInfo.PassivityRemoveListener {

    /**
     * Loaded with Repeat wrap in the constructor, so texture coordinates above 1 on the lock line
     * tile this image rather than stretch it.
     */
    private static final int missileWarningLineResId = R.drawable.agame_missile_warning_line;
    private static final int missileLockedResId = R.drawable.agame_missile_locked;
    private static final int missilePrepareResId = R.drawable.agame_missile_static;
    private static final int missileScanningResId = R.drawable.agame_missile_static;


    /**
     * Forty frames, played once at the start of a lock; indexed directly by lockFrameCount until
     * it reaches this array's length.
     */
    private static final int[] missileLockPrepareResId = {
            R.drawable.agame_missile_locked_prepare_0,
            R.drawable.agame_missile_locked_prepare_1,
            R.drawable.agame_missile_locked_prepare_2,
            R.drawable.agame_missile_locked_prepare_3,
            R.drawable.agame_missile_locked_prepare_4,
            R.drawable.agame_missile_locked_prepare_5,
            R.drawable.agame_missile_locked_prepare_6,
            R.drawable.agame_missile_locked_prepare_7,
            R.drawable.agame_missile_locked_prepare_8,
            R.drawable.agame_missile_locked_prepare_9,
            R.drawable.agame_missile_locked_prepare_10,
            R.drawable.agame_missile_locked_prepare_11,
            R.drawable.agame_missile_locked_prepare_12,
            R.drawable.agame_missile_locked_prepare_13,
            R.drawable.agame_missile_locked_prepare_14,
            R.drawable.agame_missile_locked_prepare_15,
            R.drawable.agame_missile_locked_prepare_16,
            R.drawable.agame_missile_locked_prepare_17,
            R.drawable.agame_missile_locked_prepare_18,
            R.drawable.agame_missile_locked_prepare_19,
            R.drawable.agame_missile_locked_prepare_20,
            R.drawable.agame_missile_locked_prepare_21,
            R.drawable.agame_missile_locked_prepare_22,
            R.drawable.agame_missile_locked_prepare_23,
            R.drawable.agame_missile_locked_prepare_24,
            R.drawable.agame_missile_locked_prepare_25,
            R.drawable.agame_missile_locked_prepare_26,
            R.drawable.agame_missile_locked_prepare_27,
            R.drawable.agame_missile_locked_prepare_28,
            R.drawable.agame_missile_locked_prepare_29,
            R.drawable.agame_missile_locked_prepare_30,
            R.drawable.agame_missile_locked_prepare_31,
            R.drawable.agame_missile_locked_prepare_32,
            R.drawable.agame_missile_locked_prepare_33,
            R.drawable.agame_missile_locked_prepare_34,
            R.drawable.agame_missile_locked_prepare_35,
            R.drawable.agame_missile_locked_prepare_36,
            R.drawable.agame_missile_locked_prepare_37,
            R.drawable.agame_missile_locked_prepare_38,
            R.drawable.agame_missile_locked_prepare_39
    };
    /**
     * Twenty-one frames that repeat, by modulo, once the prepare frames have run out.
     */
    private static final int[] missileLockLoopResIds = {
            R.drawable.agame_missile_locked_loop_0,
            R.drawable.agame_missile_locked_loop_1,
            R.drawable.agame_missile_locked_loop_2,
            R.drawable.agame_missile_locked_loop_3,
            R.drawable.agame_missile_locked_loop_4,
            R.drawable.agame_missile_locked_loop_5,
            R.drawable.agame_missile_locked_loop_6,
            R.drawable.agame_missile_locked_loop_7,
            R.drawable.agame_missile_locked_loop_8,
            R.drawable.agame_missile_locked_loop_9,
            R.drawable.agame_missile_locked_loop_10,
            R.drawable.agame_missile_locked_loop_11,
            R.drawable.agame_missile_locked_loop_12,
            R.drawable.agame_missile_locked_loop_13,
            R.drawable.agame_missile_locked_loop_14,
            R.drawable.agame_missile_locked_loop_15,
            R.drawable.agame_missile_locked_loop_16,
            R.drawable.agame_missile_locked_loop_17,
            R.drawable.agame_missile_locked_loop_18,
            R.drawable.agame_missile_locked_loop_19,
            R.drawable.agame_missile_locked_loop_20
    };
    /**
     * Seven flight frames, picked by animFrameCur modulo this length, so they cycle for as long as
     * the missile flies.
     */
    private static final int[] missileFlyResIds = {
            R.drawable.agame_missile_fly_0,
            R.drawable.agame_missile_fly_1,
            R.drawable.agame_missile_fly_2,
            R.drawable.agame_missile_fly_3,
            R.drawable.agame_missile_fly_4,
            R.drawable.agame_missile_fly_5,
            R.drawable.agame_missile_fly_6
    };
    /**
     * Twenty explosion frames; their count also sets the minimum number of steps an exploding
     * missile stays alive in step.
     */
    private static final int[] missileExploreResIds = {
            R.drawable.agame_missile_explore_0,
            R.drawable.agame_missile_explore_1,
            R.drawable.agame_missile_explore_2,
            R.drawable.agame_missile_explore_3,
            R.drawable.agame_missile_explore_4,
            R.drawable.agame_missile_explore_5,
            R.drawable.agame_missile_explore_6,
            R.drawable.agame_missile_explore_7,
            R.drawable.agame_missile_explore_8,
            R.drawable.agame_missile_explore_9,
            R.drawable.agame_missile_explore_10,
            R.drawable.agame_missile_explore_11,
            R.drawable.agame_missile_explore_12,
            R.drawable.agame_missile_explore_13,
            R.drawable.agame_missile_explore_14,
            R.drawable.agame_missile_explore_15,
            R.drawable.agame_missile_explore_16,
            R.drawable.agame_missile_explore_17,
            R.drawable.agame_missile_explore_18,
            R.drawable.agame_missile_explore_19
    };

    /**
     * Each texture-id array matches its resource array in length, and the constructor fills it
     * index for index.
     */
    private int[] missileFlyTextureIds = new int[missileFlyResIds.length];
    private int[] missileExploreTextureIds = new int[missileExploreResIds.length];
    private int[] missileLockPrepareTextureIds = new int[missileLockPrepareResId.length];
    private int[] missileLockLoopTextureIds = new int[missileLockLoopResIds.length];

    private int missileWarningLineTextureId;
    /**
     * Starts as the static lock texture, but drawMissileLocked overwrites it on each drawn frame
     * with the current prepare or loop frame; every lock frame on screen shares it.
     */
    private int missileLockedTextureId;
    private int missilePrepareTextureId;
    private int missileScanningTextureId;

    /**
     * Active missiles keyed by their info key; step and the draw methods walk it by index with
     * valueAt.
     */
    private SparseArray<AMissileInfo> missileInfos = new SparseArray<>();

    /**
     * Steps of the shared lock animation; it advances only while at least one lock line is drawn
     * and falls back to 0 when none is, so the next lock plays the prepare frames again.
     */
    private int lockFrameCount = 0;

    /**
     * Creates every texture the factory draws with up front, so step and the draw methods only
     * index arrays.
     */
    public AMissileFactory(AGameRender render) {
        super(render);

        Bitmap missileWarningLineBitmap = BitmapExt.getBitmapWithDefault(missileWarningLineResId);
        missileWarningLineTextureId = TextureLoader.getGlTextureIdFromBmp(missileWarningLineBitmap,
                AtlasFormat.NONE, AtlasFilter.Nearest, AtlasFilter.Linear, AtlasWrap.Repeat, AtlasWrap.Repeat);
        missileLockedTextureId = TextureLoader.getGlTextureIdFromRes(missileLockedResId);
        missilePrepareTextureId = TextureLoader.getGlTextureIdFromRes(missilePrepareResId);
        missileScanningTextureId = TextureLoader.getGlTextureIdFromRes(missileScanningResId);


        for (int i = 0; i < missileFlyTextureIds.length; i++) {
            missileFlyTextureIds[i] = TextureLoader.getGlTextureIdFromRes(missileFlyResIds[i]);
        }
        for (int i = 0; i < missileExploreTextureIds.length; i++) {
            missileExploreTextureIds[i] = TextureLoader.getGlTextureIdFromRes(missileExploreResIds[i]);
        }
        for (int i = 0; i < missileLockPrepareTextureIds.length; i++) {
            missileLockPrepareTextureIds[i] = TextureLoader.getGlTextureIdFromRes(missileLockPrepareResId[i]);
        }
        for (int i = 0; i < missileLockLoopTextureIds.length; i++) {
            missileLockLoopTextureIds[i] = TextureLoader.getGlTextureIdFromRes(missileLockLoopResIds[i]);
        }
    }

    /**
     * Places the missile at the source head and starts it in the prepare stage. Only a missile
     * from an AI snake gets a defender here (the player's own snake); the player's missile has
     * none until scanning picks the nearest live snake. SparseArray.put replaces any entry already
     * held under the same key.
     */
    public void addMissile(ASnakeInfo sourceSnake, AAiMissileConfig missileConfig) {
        APointInfo headPointInfo = sourceSnake.bodyInfo.getHeadPoint();
        AMissileInfo missileInfo = (AMissileInfo) popFromRecycler();
        missileInfo.missileConfig = missileConfig;
        missileInfo.x = headPointInfo.x;
        missileInfo.y = headPointInfo.y;
        missileInfo.passivityRemoveListener = this;
        missileInfo.type = 64;
        missileInfo.statusToPrepare();

        missileInfo.snakeInfo = sourceSnake;
        missileInfo.attacker = sourceSnake;
        if (sourceSnake.snakeStatus.isAI) {
            missileInfo.defender = gameRender.snakeFactory.snakeSelf;
        }
        missileInfos.put(missileInfo.key, missileInfo);
    }

    /**
     * Pool hook; addMissile casts what popFromRecycler returns to AMissileInfo, so this element
     * type must stay in step with that cast.
     */
    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new AMissileInfo();
    }

    // status: 1 prepare, 2 scanning, 3 fly, 4 explode
    public void step() {
        for (int i = 0; i < missileInfos.size(); i++) {
            final AMissileInfo missileInfo = missileInfos.valueAt(i);
            missileInfo.animFrameCur++;
            /* 取消准备发射导弹 */
            if ((missileInfo.status == 1
                    || missileInfo.status == 2)
                    && !missileInfo.attacker.snakeStatus.isAlive) {
                // removeAt(i--) steps the index back, so the loop's increment lands on the entry
                // that slid into slot i; without it the next missile would miss this frame.
                missileInfos.removeAt(i--);
                pushToRecycler(missileInfo);
                continue;
            }
            /* 防守方已死(含门禁)，爆炸 */
            if (missileInfo.defender != null
                    && missileInfo.status == 3
                    && !missileInfo.defender.snakeStatus.isAlive) {
                // In flight, losing an AI defender only drops the target: the guard at the flight
                // stage then stops refreshing targetX/targetY, so the missile keeps flying to the
                // last known head. A player defender dying makes it explode where it is.
                if (missileInfo.defender.snakeStatus.isAI) { /* AI */
                    missileInfo.defender = null;
                } else { /* 真人 */
                    missileInfo.defender = null;
                    missileInfo.statusToExplore();
                    missileInfo.calcMorton();
                }
            }
            /* 取消正在锁定导弹，防守方已死(除了门禁) */
            if (missileInfo.defender != null
                    && (missileInfo.status == 1
                    || missileInfo.status == 2)
                    && !missileInfo.defender.snakeStatus.isAlive) {
                // Before flight, a dead player defender cancels the missile outright. A dead AI
                // defender is dropped and the frame counter is clamped to the stage length, so the
                // stage ends on the next step. For example, with animFrameCount 30 and
                // animFrameCur 12 in scanning, the clamp gives 30, and the next step's 31 ends
                // scanning.
                if (!missileInfo.defender.snakeStatus.isAI) {
                    missileInfos.removeAt(i--);
                    pushToRecycler(missileInfo);
                    continue;
                } else {
                    missileInfo.defender = null;
                    if(missileInfo.animFrameCur>missileInfo.animFrameCount) {
                        missileInfo.animFrameCur = missileInfo.animFrameCount;
                    }
                }
            }
            // Prepare stage: rides on the source head until animFrameCur exceeds animFrameCount,
            // then switches to scanning.
            if (missileInfo.status == 1) {
                if (missileInfo.animFrameCur > missileInfo.animFrameCount) {
                    missileInfo.statusToScanning();
                    continue;
                } else {
                    APointInfo headPointInfo = missileInfo.attacker.bodyInfo.getHeadPoint();
                    missileInfo.x = headPointInfo.x;
                    missileInfo.y = headPointInfo.y;
                }
            }
            if (missileInfo.status == 2) {
                if (missileInfo.animFrameCur > missileInfo.animFrameCount) {
                    // A scan that ends without a defender recycles the missile instead of
                    // launching it; this is what finishes a cancelled AI lock.
                    if (missileInfo.defender == null) {
                        missileInfos.removeAt(i--);
                        pushToRecycler(missileInfo);
                        continue;
                    } else {
                        missileInfo.statusToFly();
                        // Launch sound; it plays once, on the step the missile enters flight.
                        ALifeVoiceUtil.getInstance().play(90);
                        continue;
                    }
                } else {
                    // Scanning keeps the missile on the source head and, when a defender is set,
                    // keeps the target on the defender's head, which is what the lock line and the
                    // missile's heading are drawn from.
                    APointInfo headPointInfo = missileInfo.attacker.bodyInfo.getHeadPoint();
                    missileInfo.x = headPointInfo.x;
                    missileInfo.y = headPointInfo.y;
                    if( missileInfo.defender != null ) {
                        APointInfo targetPoint =  missileInfo.defender.bodyInfo.getHeadPoint();
                        missileInfo.targetX = targetPoint.x;
                        missileInfo.targetY = targetPoint.y;
                    }
                    // Missiles from the player's own snake re-pick their defender on every
                    // scanning step. The pick is the nearest live snake other than the source,
                    // measured from the head, and ties keep the earlier snake in allSnakes because
                    // of the strict less-than. If no such snake is alive, the defender is left
                    // unchanged.
                    if (missileInfo.attacker.snakeStatus.isSelf) {
                        double minDistance = Double.MAX_VALUE;
                        for (int j = 0; j < gameRender.snakeFactory.allSnakes.size(); j++) {
                            ASnakeInfo snakeInfo = gameRender.snakeFactory.allSnakes.get(j);
                            if (snakeInfo == missileInfo.attacker) {
                                continue;
                            }
                            if (!snakeInfo.snakeStatus.isAlive) {
                                continue;
                            }
                            APointInfo headPoint = snakeInfo.bodyInfo.getHeadPoint();
                            double distance = Math.sqrt(
                                    (headPoint.x - missileInfo.x) * (headPoint.x - missileInfo.x)
                                            + (headPoint.y - missileInfo.y) * (headPoint.y - missileInfo.y));
                            if (distance < minDistance) {
                                minDistance = distance;
                                missileInfo.defender = snakeInfo;
                                APointInfo targetPoint = snakeInfo.bodyInfo.getHeadPoint();
                                missileInfo.targetX = targetPoint.x;
                                missileInfo.targetY = targetPoint.y;
                            }
                        }
                    }
                }
            }

            if (missileInfo.status == 3) {
                if (missileInfo.animFrameCur > missileInfo.animFrameCount) {
                    missileInfo.statusToExplore();
                    missileInfo.calcMorton();
                    continue;
                }
                // Only a live defender moves the target; otherwise the missile heads for the last
                // stored target point.
                if (missileInfo.defender != null) {
                    APointInfo headPoint = missileInfo.defender.bodyInfo.getHeadPoint();
                    missileInfo.targetX = headPoint.x;
                    missileInfo.targetY = headPoint.y;
                }
                double distance = Math.sqrt((missileInfo.targetX - missileInfo.x) * (missileInfo.targetX - missileInfo.x)
                        + (missileInfo.targetY - missileInfo.y) * (missileInfo.targetY - missileInfo.y));
                // percent is the fixed step length divided by the remaining distance, so the blend
                // below moves the missile exactly one step toward the target. For example,
                // body_data_node_r 0.02 and missile_speed_rate 2 give a step of 0.04; at distance
                // 0.4, percent is 0.1 and the missile ends 0.36 away.
                double percent = AGameConfig.body_data_node_r * missileInfo.missileConfig.missile_speed_rate / distance;
                missileInfo.x = missileInfo.x * (1 - percent) + missileInfo.targetX * percent;
                missileInfo.y = missileInfo.y * (1 - percent) + missileInfo.targetY * percent;
                // The proximity test uses the position after this step's move, so a missile can
                // explode on the same step it closes the gap.
                if (Math.sqrt((missileInfo.targetX - missileInfo.x) * (missileInfo.targetX - missileInfo.x)
                        + (missileInfo.targetY - missileInfo.y) * (missileInfo.targetY - missileInfo.y))
                        < missileInfo.missileConfig.missile_explode_induction_distance) {
                    missileInfo.statusToExplore();
                    missileInfo.calcMorton();
                    continue;
                }
            }

            if (missileInfo.status == 4) {
                // The collision circle is taken out on every exploding step and re-added only
                // while its radius is still growing, so after animFrameCount steps the explosion
                // is drawn but no longer collides.
                gameRender.collisionCore.removeCollision(missileInfo);
                // Lifetime is the longer of the stage length and the 20 explosion frames. For
                // example, with animFrameCount 10 the blast collides for 10 steps, and the entry
                // is recycled on step 21.
                if (missileInfo.animFrameCur > Math.max(missileInfo.animFrameCount, missileExploreTextureIds.length)) {
                    missileInfos.removeAt(i--);
                    pushToRecycler(missileInfo);
                } else if (missileInfo.animFrameCur <= missileInfo.animFrameCount) {
                    // Radius grows as explode_radius/4 * ln(t*(e^4-1)+1) with t =
                    // animFrameCur/animFrameCount. It is 0 at t=0 and exactly explode_radius at
                    // t=1, and it rises fast early on: at t=0.1 it is ln(6.36)/4, about 0.46 of
                    // the full radius.
                    missileInfo.r = missileInfo.missileConfig.missile_explode_radius / 4.0 *
                            Math.log(missileInfo.animFrameCur * 1.0 / missileInfo.animFrameCount * (Math.exp(4) - 1) + 1);
                    gameRender.collisionCore.addCollision(missileInfo);
                }
            }
        }
    }

    @Override
    protected void onDraw() {
        // Missiles are drawn before the lock overlay, so lock frames and lines appear on top of
        // them.
        drawMissile(); /* 绘制导弹 */
        drawMissileLocked(); /* 绘制导弹锁定 */
    }

    /**
     * Draws one sprite per call through vertex slot 0 of singleNode. Missiles for which
     * isNeedCropPoint returns true at their radius are skipped. Scanning and flying sprites are
     * turned toward the target point; flying ones are 1.5 times the body radius.
     */
    private void drawMissile() {
        gameRender.singleNode.setSpriteCount(1);
        float[] vertexArray = gameRender.singleNode.getVertexArray();
        gameRender.singleNode.setDefaultTextureCood();
        for (int i = 0; i < missileInfos.size(); i++) {
            final AMissileInfo missileInfo = missileInfos.valueAt(i);
            AAiMissileConfig missileConfig = missileInfo.missileConfig;
            if (missileInfo.status == 1) {
                if (!isNeedCropPoint(missileInfo.x, missileInfo.y, AGameConfig.missile_body_radius)) {
                    VertexUtils.updateVertexBySize(vertexArray, 0,
                            missileInfo.x, missileInfo.y, AGameConfig.missile_body_radius, AGameConfig.missile_body_radius, 0);
                    gameRender.singleNode.refreshVertexBuffer();
                    gameRender.singleNode.drawSelf(missilePrepareTextureId);
                }
            } else if (missileInfo.status == 2) {
                if (!isNeedCropPoint(missileInfo.x, missileInfo.y, AGameConfig.missile_body_radius)) {
                    VertexUtils.updateVertexByDirection(vertexArray, 0,
                            missileInfo.x, missileInfo.y,
                            AGameConfig.missile_body_radius, AGameConfig.missile_body_radius,
                            ACoordUtil.getRadian(missileInfo.targetX - missileInfo.x, missileInfo.targetY - missileInfo.y),
                            0);
                    gameRender.singleNode.refreshVertexBuffer();
                    gameRender.singleNode.drawSelf(missileScanningTextureId);
                }
            } else if (missileInfo.status == 3) {
                if (!isNeedCropPoint(missileInfo.x, missileInfo.y, AGameConfig.missile_body_radius)) {
                    VertexUtils.updateVertexByDirection(vertexArray, 0,
                            missileInfo.x, missileInfo.y,
                            AGameConfig.missile_body_radius * 1.5, AGameConfig.missile_body_radius * 1.5,
                            ACoordUtil.getRadian(missileInfo.targetX - missileInfo.x, missileInfo.targetY - missileInfo.y),
                            0);
                    gameRender.singleNode.refreshVertexBuffer();
                    gameRender.singleNode.drawSelf(missileFlyTextureIds[missileInfo.animFrameCur % missileFlyTextureIds.length]);
                }
            } else if (missileInfo.status == 4) {
                if (!isNeedCropPoint(missileInfo.x, missileInfo.y, missileConfig.missile_explode_radius)) {
                    VertexUtils.updateVertexBySize(vertexArray, 0,
                            missileInfo.x, missileInfo.y, missileConfig.missile_explode_radius, missileConfig.missile_explode_radius, 0);
                    // Maps progress to an explosion frame: animFrameCur / min(animFrameCount, 20)
                    // * 20, capped at 19. With animFrameCount 40 the divisor is 20, so frames
                    // advance one per step and hold at 19 from step 20 onward. With animFrameCount
                    // 10, frames advance two per step.
                    int textureId = missileExploreTextureIds[Math.min((int)(missileInfo.animFrameCur * 1.0 /
                                    Math.min(missileInfo.animFrameCount, missileExploreTextureIds.length)
                                    * missileExploreTextureIds.length),
                            missileExploreTextureIds.length - 1)];
                    gameRender.singleNode.refreshVertexBuffer();
                    gameRender.singleNode.drawSelf(textureId);
                }
            }
        }
    }

    /**
     * For each scanning or flying missile that has a defender, this fills one lock-frame quad at
     * the defender's head into singleNode and one line quad from missile to defender into
     * singleRepeatNode. Both use the same running slot, so frame and line stay paired. Lines are
     * drawn first, then all frames in one call.
     */
    private void drawMissileLocked() {
        gameRender.singleNode.setSpriteCount(missileInfos.size());
        gameRender.singleRepeatNode.setSpriteCount(missileInfos.size());
        float[] lockFrameVertexArray = gameRender.singleNode.getVertexArray();
        float[] lockLineVertexArray = gameRender.singleRepeatNode.getVertexArray();
        float[] lockTextureArray = gameRender.singleRepeatNode.getTextureArray();

        // Line thickness is 1dp and one tile of the dashed texture spans 16dp, both converted to
        // GL units.
        double lineWidth = ACoordUtil.screenSize2GLSize(ScreenUtil.dip2px(1));
        double textureWidth = ACoordUtil.screenSize2GLSize(ScreenUtil.dip2px(16));

        int lineCount = 0;
        int lockLineVertexOffset = 0;

        int lockLineTextureOffset = 0;

        // draw missile lock line
        for (int i = 0; i < missileInfos.size(); i++) {
            AMissileInfo missileInfo = missileInfos.valueAt(i);
            if (missileInfo.defender == null) {
                continue;
            }
            // The combined test lets through exactly the missiles in status 2 or 3.
            if (!((missileInfo.status == 3
                    && missileInfo.attacker.snakeStatus.isAI)
                    || (missileInfo.status == 2)
                    || (missileInfo.status == 3))) {
                continue;
            }
            APointInfo defend = missileInfo.defender.bodyInfo.getHeadPoint();
            // The lock frame is six times the defender's body GL width; the same width is used to
            // skip defenders outside the crop test.
            double lockFrameWidth = 2.0 * missileInfo.defender.bodyInfo.bodyGlWidth * 3;
            if (isNeedCropPoint(defend.x, defend.y, lockFrameWidth)) {
                continue;
            }
            AAnimInfo headPoint = missileInfo;

            VertexUtils.updateVertexBySize(lockFrameVertexArray, lockLineVertexOffset,
                    defend.x, defend.y,
                    lockFrameWidth, lockFrameWidth, 0);

            // The line quad is centred midway between missile and defender, with half-length equal
            // to half their distance, so its ends reach both points. A quarter turn is added to
            // the missile-from-defender angle.
            double lineDirection = ACoordUtil.getRadian(headPoint.x - defend.x, headPoint.y - defend.y) + Math.PI / 2;
            double lineWidthActual = AMathUtil.distance(headPoint.x, headPoint.y, defend.x, defend.y);

            VertexUtils.updateVertexByDirection(lockLineVertexArray, lockLineVertexOffset,
                    (headPoint.x + defend.x) / 2, (headPoint.y + defend.y) / 2,
                    lineWidthActual / 2, lineWidth,
                    lineDirection, 0);

            // The horizontal texture coordinate runs to half-length divided by tile width, so with
            // Repeat wrap the pattern tiles at a fixed size. For example, a half-length of three
            // tile widths gives u = 3.
            VertexUtils.updateTextureCoord(lockTextureArray, lockLineTextureOffset, 0, 0, (float) (lineWidthActual / 2 / textureWidth), 1);

            // Texture and vertex offsets step by 8 and 12 floats, one sprite's worth in each
            // array, so the next line or frame writes into the next slot.
            lockLineTextureOffset += 8;
            lockLineVertexOffset += 12;

            lineCount++;
        }

        if (lineCount <= 0) {
            lockFrameCount = 0;
            return;
        }

        // Sprite counts are cut back to the number of slots actually filled, since missiles
        // skipped above leave no entry.
        gameRender.singleRepeatNode.setSpriteCount(lineCount);
        gameRender.singleRepeatNode.refreshVertexBuffer();
        gameRender.singleRepeatNode.refreshTextureBuffer();
        gameRender.singleRepeatNode.drawSelf(missileWarningLineTextureId);

        // The lock animation advances on every third collisionTurn value, a third of the step
        // rate. For example, lockFrameCount 45 is past the 40 prepare frames and shows loop frame
        // (45-40)%21 = 5.
        if (gameRender.collisionTurn % 3 == 0) {
            lockFrameCount++;
        }
        if (lockFrameCount >= missileLockPrepareTextureIds.length) {
            missileLockedTextureId = missileLockLoopTextureIds[
                    (lockFrameCount - missileLockPrepareTextureIds.length)
                            % missileLockLoopTextureIds.length];
        } else {
            missileLockedTextureId = missileLockPrepareTextureIds[lockFrameCount];
        }

        gameRender.singleNode.setSpriteCount(lineCount);
        gameRender.singleNode.refreshVertexBuffer();
        gameRender.singleNode.setDefaultTextureCood();
        // All lock frames filled above share this single texture id, so every lock on screen shows
        // the same animation frame.
        gameRender.singleNode.drawSelf(missileLockedTextureId);
    }

    /**
     * Reached only if the collision core tries to remove a missile itself; missiles leave only
     * through step, so this throws.
     */
    @Override
    public void onPassivityRemoved(ACollisionInfo point1, ACollisionInfo point2) {
        throw new RuntimeException("Can not be removed by CollisionCore");
    }

    /**
     * Drops every active missile at once. Entries are not pushed to the recycler, and
     * lockFrameCount keeps its value until the next lock draw.
     */
    @Override
    public void reset() {
        missileInfos.clear();
    }
}
