/*
 * Runs the electric-shock effect tied to snakes. addElectricity puts an entry into a keyed map,
 * and step then advances each entry every frame, keeps it on its snake's head, and moves it from
 * the warning phase (status 1) to the explosion phase (status 2) before returning it to the
 * recycler. During the explosion phase, step re-registers the entry with the collision core at a
 * growing radius, and doCollide tests only entries whose snake is flagged isSelf. drawWarningBody,
 * drawWarningIndicator and drawExplore each draw one layer from the same map and frame counters,
 * while onDraw draws nothing.
 */
package com.talvavia.snake.agame.game.factory;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.collision.ACollisionElectricityBody;
import com.talvavia.snake.agame.game.collision.ACollisionInterface;
import com.talvavia.snake.agame.game.config.AAiElectricityConfig;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.AElectricityInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;
import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

/**
 * 电流工厂
 */

public class AElectricityFactory extends ABaseFactory {

    private static final int ZORDER_WARNING_ELECTRICITY = 1; // 危险电流
    private static final int ZORDER_WARNING_BLINK = 2; // 警告时身体闪烁效果

    // 警告纹理
    private static final int[] electricityWarningResIds = {
            R.drawable.agame_electricity_warning,
            R.drawable.ol_team_light_3
    };
    /**
     * GL texture ids, one per entry of electricityWarningResIds in the same order, filled by the
     * constructor and passed together to the multi-sprite node.
     */
    private int[] electricityWarningTextureIds = new int[electricityWarningResIds.length];

    // AI电流爆炸效果
    private static final int[] electricityExploreResIds = {
            R.drawable.anim_boom_0,
            R.drawable.anim_boom_1,
            R.drawable.anim_boom_2,
            R.drawable.anim_boom_3,
            R.drawable.anim_boom_4,
            R.drawable.anim_boom_5,
            R.drawable.anim_boom_6,
            R.drawable.anim_boom_7,
            R.drawable.anim_boom_8,
            R.drawable.anim_boom_9,
            R.drawable.anim_boom_10,
            R.drawable.anim_boom_11,
            R.drawable.anim_boom_12,
            R.drawable.anim_boom_13,
            R.drawable.anim_boom_14,
            R.drawable.anim_boom_15,
            R.drawable.anim_boom_16,
            R.drawable.anim_boom_17,
            R.drawable.anim_boom_18,
            R.drawable.anim_boom_19,
            R.drawable.anim_boom_20,
            R.drawable.anim_boom_21,
            R.drawable.anim_boom_22,
            R.drawable.anim_boom_23,
            R.drawable.anim_boom_24,
            R.drawable.anim_boom_25,
            R.drawable.anim_boom_26,
            R.drawable.anim_boom_27,
            R.drawable.anim_boom_28,
            R.drawable.anim_boom_29,
    };
    /**
     * Parallel to electricityExploreResIds (30 frames), used for explosions of AI snakes.
     */
    private int[] electricityExploreTextureIds = new int[electricityExploreResIds.length];

    // 非AI电流爆炸效果，尾段帧重复播放
    private static final int[] electricitySelfExploreResIds = {
            R.drawable.anim_boom_0,
            R.drawable.anim_boom_1,
            R.drawable.anim_boom_2,
            R.drawable.anim_boom_3,
            R.drawable.anim_boom_4,
            R.drawable.anim_boom_5,
            R.drawable.anim_boom_6,
            R.drawable.anim_boom_7,
            R.drawable.anim_boom_8,
            R.drawable.anim_boom_9,
            R.drawable.anim_boom_10,
            R.drawable.anim_boom_11,
            R.drawable.anim_boom_12,
            R.drawable.anim_boom_13,
            R.drawable.anim_boom_14,
            R.drawable.anim_boom_15,
            R.drawable.anim_boom_16,
            R.drawable.anim_boom_17,
            R.drawable.anim_boom_18,
            R.drawable.anim_boom_19,
            R.drawable.anim_boom_20,
            R.drawable.anim_boom_21,
            R.drawable.anim_boom_22,
            R.drawable.anim_boom_23,
            R.drawable.anim_boom_24,
            R.drawable.anim_boom_25,
            R.drawable.anim_boom_26,
            R.drawable.anim_boom_27,
            R.drawable.anim_boom_28,
            R.drawable.anim_boom_29,
            R.drawable.anim_boom_20,
            R.drawable.anim_boom_21,
            R.drawable.anim_boom_22,
            R.drawable.anim_boom_23,
            R.drawable.anim_boom_24,
            R.drawable.anim_boom_25,
            R.drawable.anim_boom_26,
            R.drawable.anim_boom_27,
            R.drawable.anim_boom_28,
            R.drawable.anim_boom_29,
            R.drawable.anim_boom_20,
            R.drawable.anim_boom_21,
            R.drawable.anim_boom_22,
            R.drawable.anim_boom_23,
            R.drawable.anim_boom_24,
            R.drawable.anim_boom_25,
            R.drawable.anim_boom_26,
            R.drawable.anim_boom_27,
            R.drawable.anim_boom_28,
            R.drawable.anim_boom_29,
    };
    /**
     * Parallel to electricitySelfExploreResIds, which has 50 frames because frames 20 to 29 appear
     * three times, so non-AI explosions hold the tail of the animation longer.
     */
    private int[] electricitySelfExploreTextureIds = new int[electricitySelfExploreResIds.length];

    // 时间警告资源
    private static final int[] electricityWarningTimeResIds = {
            R.drawable.agame_electricity_warning_time_0,
            R.drawable.agame_electricity_warning_time_1,
            R.drawable.agame_electricity_warning_time_2,
            R.drawable.agame_electricity_warning_time_3,
            R.drawable.agame_electricity_warning_time_4,
            R.drawable.agame_electricity_warning_time_5,
            R.drawable.agame_electricity_warning_time_6,
            R.drawable.agame_electricity_warning_time_7,
            R.drawable.agame_electricity_warning_time_8,
            R.drawable.agame_electricity_warning_time_9,
            R.drawable.agame_electricity_warning_time_10,
            R.drawable.agame_electricity_warning_time_11,
            R.drawable.agame_electricity_warning_time_12,
            R.drawable.agame_electricity_warning_time_13,
            R.drawable.agame_electricity_warning_time_14,
            R.drawable.agame_electricity_warning_time_15,
            R.drawable.agame_electricity_warning_time_16,
            R.drawable.agame_electricity_warning_time_17,
            R.drawable.agame_electricity_warning_time_18,
            R.drawable.agame_electricity_warning_time_19,
            R.drawable.agame_electricity_warning_time_20,
            R.drawable.agame_electricity_warning_time_21,
            R.drawable.agame_electricity_warning_time_22,
            R.drawable.agame_electricity_warning_time_23,
            R.drawable.agame_electricity_warning_time_24,
            R.drawable.agame_electricity_warning_time_25,
            R.drawable.agame_electricity_warning_time_26,
            R.drawable.agame_electricity_warning_time_27,
            R.drawable.agame_electricity_warning_time_28,
            R.drawable.agame_electricity_warning_time_29,
    };
    /**
     * Countdown frames for the warning phase, indexed by the fraction of the warning time already
     * used.
     */
    private int[] electricityWarningTimeTextureIds = new int[electricityWarningTimeResIds.length];

    /**
     * Live entries keyed by their key field; removal in step uses removeAt, so the loops there
     * must step the index back after each removal.
     */
    private SparseArray<AElectricityInfo> electricityInfos = new SparseArray<>();

    /**
     * Handler passed to the collision core whenever doCollide tests an explosion.
     */
    private ACollisionInterface electricityBody = new ACollisionElectricityBody();
    /**
     * Scratch copy reused for every query in doCollide, so widening its radius leaves the stored
     * entry's explosion radius untouched.
     */
    private ACollisionInfo tmpCollisionInfo = new ACollisionInfo();

    /**
     * Scratch vertex data for drawWarningBody: 12 floats per sprite (four corners of x, y, z), so
     * 1200 floats hold 100 sprites before it grows.
     */
    private float[] vertexArray = new float[1200];

    /**
     * Converts every resource list into GL texture ids once, so the draw methods only index the id
     * arrays.
     */
    public AElectricityFactory(AGameRender gameRender) {
        super(gameRender);

        for (int i = 0; i < electricityWarningTextureIds.length; i++) {
            electricityWarningTextureIds[i] = TextureLoader.getGlTextureIdFromRes(electricityWarningResIds[i]);
        }
        for (int i = 0; i < electricityExploreTextureIds.length; i++) {
            electricityExploreTextureIds[i] = TextureLoader.getGlTextureIdFromRes(electricityExploreResIds[i]);
        }
        for (int i = 0; i < electricityWarningTimeTextureIds.length; i++) {
            electricityWarningTimeTextureIds[i] = TextureLoader.getGlTextureIdFromRes(electricityWarningTimeResIds[i]);
        }
        for (int i = 0; i < electricitySelfExploreTextureIds.length; i++) {
            electricitySelfExploreTextureIds[i] = TextureLoader.getGlTextureIdFromRes(electricitySelfExploreResIds[i]);
        }
    }

    /**
     * Reuses a pooled entry; AI snakes get a warning phase first, while other snakes explode at
     * once and play the sound straight away.
     */
    public void addElectricity(ASnakeInfo snakeInfo, AAiElectricityConfig electricityConfig) {
        AElectricityInfo electricityInfo = (AElectricityInfo) popFromRecycler();
        electricityInfo.snakeInfo = snakeInfo;
        electricityInfo.electricityConfig = electricityConfig;
        electricityInfo.type = 128;
        if (snakeInfo.snakeStatus.isAI) {
            electricityInfo.statusToWarning();
        } else {
            electricityInfo.statusToExplore();
            ALifeVoiceUtil.getInstance().play(91);
        }

        // The entry is only stepped and drawn after it is stored here under its key.
        electricityInfos.put(electricityInfo.key, electricityInfo);
    }

    /**
     * Explosion size is widened by the widest body width so that a body whose centre line lies
     * just outside r still counts as hit.
     */
    public void doCollide() {
        double electricityBodyWidth = gameRender.snakeFactory.maxBodyGlWidth;
        for (int i = 0; i < electricityInfos.size(); i++) {
            AElectricityInfo electricityInfo = electricityInfos.valueAt(i);
            // 只判断自己的电流在爆炸阶段的碰撞
            if (electricityInfo.snakeInfo.snakeStatus.isSelf
                    && electricityInfo.status == 2) {
                // Copies the entry, then recomputes the Morton code on the copy so the query uses
                // the current position.
                electricityInfo.copyTo(tmpCollisionInfo);
                tmpCollisionInfo.calcMorton();
                // 身体在碰撞计算时，需要把身体宽度算进去
                tmpCollisionInfo.r = electricityInfo.r + electricityBodyWidth;
                // Only the copy's radius is enlarged; electricityInfo.r keeps the value set in
                // step.
                gameRender.collisionCore.collide(tmpCollisionInfo, 1, electricityBody);
            }
        }
    }

    @Override
    protected <T extends APointInfo> T createNewPointInfo() {
        return (T) new AElectricityInfo();
    }

    /**
     * Empties the map in one call; unlike removal in step, it does not push the entries back to
     * the recycler.
     */
    @Override
    public void reset() {
        electricityInfos.clear();
    }

    /**
     * 警告区域绘制闪动的白色
     */
    public void drawWarningBody() {
        // Sprites are first collected in vertexArray and drawn in a single batch after the loop.
        int spriteCount = 0;
        int vertexPos = 0;

        for (int i = 0; i < electricityInfos.size(); i++) {
            AElectricityInfo electricityInfo = electricityInfos.valueAt(i);
            if (electricityInfo.status != 1) {
                continue;
            }

            // Samples every fifth body point starting five from the end; a body with fewer than
            // five points gives a negative start, and the loop then draws nothing for that snake.
            int maxPoint = electricityInfo.snakeInfo.bodyInfo.bodyInfos.size() - 5; // 每隔5个点绘制一次
            for (int j = maxPoint; j >= 0; j -= 5) {
                APointInfo pointInfo = (ASnakePointInfo) electricityInfo.snakeInfo.bodyInfo.bodyInfos.get(j);
                // Points outside the view, using twice the body width as margin, are left out of
                // the batch.
                if (isNeedCropPoint(pointInfo.x, pointInfo.y, electricityInfo.snakeInfo.bodyInfo.bodyGlWidth * 2)) {
                    continue;
                }

                // 闪烁效果计算
                double terms = 2; // 闪烁的次数
                // With ratio = animFrameCur / animFrameCount, angle runs from exp(0)·0.3 − 0.3 = 0
                // up to exp(3.6)·0.3 − 0.3 ≈ 10.68, so |sin(angle·π)| pulses faster and faster as
                // the warning ends.
                double angle = Math.exp(electricityInfo.animFrameCur * 1.0 / electricityInfo.animFrameCount * terms * 1.8) * 0.3 - 0.3;
                double colorFactor = Math.abs(Math.sin(angle * Math.PI));
                // The cap below 1 keeps ZORDER_WARNING_BLINK + colorFactor under 3, so the integer
                // part of the z slot stays 2 while the fraction carries the blink value.
                colorFactor = AMathUtil.forceInRange(colorFactor, 0, 0.99); // 保持[0, 0.99]

                // Each corner offset from pointInfo.vertex is scaled to twice the body width and
                // moved to the point; the x, y and z components sit at strides of 3.
                for (int k = 0; k < 12; k += 3) {
                    vertexArray[vertexPos + k] = (float) (pointInfo.vertex[k] * electricityInfo.snakeInfo.bodyInfo.bodyGlWidth * 2 + pointInfo.x);
                }
                for (int k = 1; k < 12; k += 3) {
                    vertexArray[vertexPos + k] = (float) (pointInfo.vertex[k] * electricityInfo.snakeInfo.bodyInfo.bodyGlWidth * 2 + pointInfo.y);
                }
                for (int k = 2; k < 12; k += 3) {
                    vertexArray[vertexPos + k] = (float) (ZORDER_WARNING_BLINK + colorFactor);
                }

                vertexPos += 12;
                spriteCount++;

                // Grows the buffer by another 1200 floats as soon as the next 12 would not fit,
                // copying the old contents over, so no sprite is ever written past the end.
                if (vertexArray.length <= vertexPos + 12) {
                    float[] tmp = new float[vertexArray.length + 1200];
                    System.arraycopy(vertexArray, 0, tmp, 0, vertexArray.length);
                    vertexArray = tmp;
                }
            }
        }

        if (spriteCount > 0) {
            gameRender.alphaMultiNode.setSpriteCount(spriteCount);
            float[] vertexBufferArray = gameRender.alphaMultiNode.getVertexArray();
            // Only spriteCount × 12 floats are copied into the node's own vertex array before it
            // is refreshed and drawn.
            System.arraycopy(vertexArray, 0, vertexBufferArray, 0, spriteCount * 12);

            gameRender.alphaMultiNode.refreshVertexBuffer();
            gameRender.alphaMultiNode.setDefaultTextureCood();
            gameRender.alphaMultiNode.drawSelf(electricityWarningTextureIds);
        }
    }

    /**
     * 警告指示及倒计时
     */
    public void drawWarningIndicator() {
        // Sets the count to one sprite per entry before writing straight into the node's array,
        // then sets it again to the number actually written once the loop ends.
        gameRender.alphaMultiNode.setSpriteCount(electricityInfos.size());
        gameRender.singleNode.setSpriteCount(1);

        float[] vertexBufferArray = gameRender.alphaMultiNode.getVertexArray();
        float[] singleVertexBuffer = gameRender.singleNode.getVertexArray();
        // The single node draws one sprite at a time, and its texture coordinates stay the same
        // for every countdown frame drawn below.
        gameRender.singleNode.setDefaultTextureCood();

        double warningIndicatorHalfWidth = 0.05;
        int spriteCount = 0;
        int vertexPos = 0;

        for (int i = 0; i < electricityInfos.size(); i++) {
            AElectricityInfo electricityInfo = electricityInfos.valueAt(i);
            if (electricityInfo.status != 1) {
                continue;
            }

            double x = electricityInfo.x;
            // Lifts the indicator 0.2 units above the head, with the offset divided by
            // AGameConfig.factor.
            double y = electricityInfo.y + 0.2 / AGameConfig.factor; // 上调0.2

            if (isNeedCropPoint(x, y, warningIndicatorHalfWidth)) {
                continue;
            }

            // 闪烁效果计算
            double ratio = electricityInfo.animFrameCur * 1.0 / electricityInfo.animFrameCount; // [0, 1]
            double terms = 2; // 闪烁的次数
            // Same blink curve as drawWarningBody, so the indicator pulses in step with the body
            // flash.
            double angle = Math.exp(ratio * terms * 1.8) * 0.3 - 0.3;
            double colorFactor = Math.abs(Math.sin(angle * Math.PI));
            colorFactor = AMathUtil.forceInRange(colorFactor, 0, 0.99); // 保持[0, 0.99]

            // The indicator is written straight into the multi node's array at vertexPos, with
            // colorFactor as its alpha.
            VertexUtils.updateVertexBySizeAlpha(
                    vertexBufferArray, vertexPos,
                    x, y,
                    warningIndicatorHalfWidth, warningIndicatorHalfWidth,
                    colorFactor, 1.0
            );

            vertexPos += 12;
            spriteCount++;

            // 绘制时间警告资源
            double timeRatio = electricityInfo.animFrameCur * 1.0 / electricityInfo.animFrameCount; // [0, 1]
            // The fraction of warning time used, times 30 frames; for example ratio 0.5 gives
            // frame 15, and ratio 1.0 gives 30, which the clamp turns into 29.
            int frame = (int) (timeRatio * electricityWarningTimeTextureIds.length);
            // 防止精度等误差产生越界
            frame = AMathUtil.forceInRange(frame, 0, electricityWarningTimeTextureIds.length - 1);

            double electricityWarningTimeWidth = 0.1;
            // The countdown is drawn immediately for each entry through the single node, unlike
            // the indicators, which are batched and drawn after the loop.
            VertexUtils.updateVertexBySize(
                    singleVertexBuffer, 0,
                    x, y,
                    electricityWarningTimeWidth, electricityWarningTimeWidth,
                    0.0F
            );
            gameRender.singleNode.refreshVertexBuffer();
            gameRender.singleNode.drawSelf(electricityWarningTimeTextureIds[frame]);
        }

        if (spriteCount > 0) {
            gameRender.alphaMultiNode.setSpriteCount(spriteCount);
            gameRender.alphaMultiNode.refreshVertexBuffer();
            gameRender.alphaMultiNode.setDefaultTextureCood();
            gameRender.alphaMultiNode.drawSelf(electricityWarningTextureIds);
        }
    }

    /**
     * Draws one explosion sprite per call of the single node, skipping entries that are not
     * exploding or whose full explosion radius lies outside the view.
     */
    public void drawExplore() {
        gameRender.singleNode.setSpriteCount(1);
        gameRender.singleNode.setDefaultTextureCood();
        float[] vertexBufferArray = gameRender.singleNode.getVertexArray();

        for (int i = 0; i < electricityInfos.size(); i++) {
            AElectricityInfo electricityInfo = electricityInfos.valueAt(i);
            if (electricityInfo.status != 2
                    || isNeedCropPoint(electricityInfo.x, electricityInfo.y, electricityInfo.electricityConfig.electricity_explore_max_radius)) {
                continue;
            }

            int[] textureIds = electricityInfo.snakeInfo.snakeStatus.isAI ? electricityExploreTextureIds : electricitySelfExploreTextureIds;

            double ratio = electricityInfo.animFrameCur * 1.0 / electricityInfo.animFrameCount; // [0, 1]
            // For the 50-frame non-AI list, ratio 0.7 gives index 35, which holds anim_boom_25
            // because index 30 starts the first repeat of frames 20 to 29.
            int frame = (int) (ratio * (textureIds.length));
            // 防止精度等误差产生越界
            frame = AMathUtil.forceInRange(frame, 0, textureIds.length - 1);

            // The sprite is always drawn at the maximum radius; only the collision radius grows
            // over time in step.
            double exploreSize = electricityInfo.electricityConfig.electricity_explore_max_radius;
            VertexUtils.updateVertexBySize(vertexBufferArray, 0,
                    electricityInfo.x, electricityInfo.y, exploreSize, exploreSize, 0.0F);
            gameRender.singleNode.refreshVertexBuffer();
            gameRender.singleNode.drawSelf(textureIds[frame]);
        }
    }

    /**
     * Left empty because the three draw methods above are called separately, each for its own
     * layer.
     */
    @Override
    protected void onDraw() {
        // 不用统一绘制所有的电流信息
    }

    /**
     * Must run once per frame before doCollide and the draw methods, since it sets position,
     * phase, radius and collision registration for each entry.
     */
    public void step() {
        for (int i = 0; i < electricityInfos.size(); i++) {
            AElectricityInfo electricityInfo = electricityInfos.valueAt(i);
            electricityInfo.animFrameCur++;

            APointInfo head = electricityInfo.snakeInfo.bodyInfo.getHeadPoint();
            // 电流跟随蛇头
            electricityInfo.x = head.x;
            electricityInfo.y = head.y;

            // Entries in the warning phase are never added to the collision core.
            if (electricityInfo.status == 1) {
                // 警告阶段蛇已死亡，直接移除
                if (!(electricityInfo.snakeInfo.snakeStatus.isAlive)) {
                    // Removing at i shifts the later entries down, so i-- makes the loop visit the
                    // entry that moved into slot i.
                    electricityInfos.removeAt(i);
                    pushToRecycler(electricityInfo);
                    i--;
                    continue;
                }

                // Switches to the explosion phase once the warning frames run out.
                if (electricityInfo.animFrameCur > electricityInfo.animFrameCount) {
                    electricityInfo.statusToExplore();
                    ALifeVoiceUtil.getInstance().play(91);
                }
            } else if (electricityInfo.status == 2) {
                // The old collision entry is dropped every frame and added again below with the
                // new radius and Morton code; an expired entry is simply not added back.
                gameRender.collisionCore.removeCollision(electricityInfo);
                if (electricityInfo.animFrameCur > electricityInfo.animFrameCount) {
                    electricityInfos.removeAt(i);
                    pushToRecycler(electricityInfo);
                    i--;
                } else {
                    // 用log曲线扩大爆炸半径
                    electricityInfo.r = electricityInfo.electricityConfig.electricity_explore_max_radius / 4.0
                            * Math.log(electricityInfo.animFrameCur * 1.0 / electricityInfo.animFrameCount * (Math.exp(4) - 1.0) + 1.0);
                    electricityInfo.calcMorton();
                    gameRender.collisionCore.addCollision(electricityInfo);
                }
            }

        }
    }
}
