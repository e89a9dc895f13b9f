/*
 * Turns a dead snake's body points into edible wreck food, keeps it in foodInfos, and recycles
 * FoodInfo objects through the inherited pool. addWrecks picks one of two schemes. The worms-zone
 * scheme sizes the wreck count from snake length and config, walks back and forth along the
 * points, and can clamp wrecks into a bonus rectangle. The other scheme places one wreck per block
 * of points with a fixed score. Both schemes give wrecks zorders that cycle from the base set by
 * setZorder. generateRendData animates the wrecks, recycles dead ones or bonus-tagged ones once no
 * bonus is available, and writes vertex and texture data.
 */
package com.talvavia.snake.module.gameSingle.gameObject.ext.inner;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.game.ui.test.KillInfoEvent;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameObject.foodGObj.RecyclePool;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.BonusMeshUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蛇死亡时产生的残骸（可吞噬的食物）
 */
public class Wreck extends RecyclePool {

    /**
     * Static radius shared by all instances; each constructor sets it to 0.65 times the default
     * body radius in GL units.
     */
    public static float ur;

    // 残骸
    public ArrayList<FoodInfo> foodInfos = new ArrayList<>();// 残骸

    /**
     * Picks the point offset only in the non-worms-zone path; the other path uses OffRandom.
     */
    private Random random = new Random();

    private AtomicBoolean zOrderSet = new AtomicBoolean(false);
    /**
     * Wreck zorders cycle through startZorder up to startZorder + zorderStep - 1; both fields are
     * written by setZorder.
     */
    private volatile int startZorder;
    private volatile int zorderStep;

    public Wreck() {
        ur = CoordUtil.screenSize2GLSize(GameConfig.DEFAULT_BODY_RADIUS) * 0.65f;

    }

    /**
     * 增加残骸（v3）
     *
     * @param snakeInfo
     * @param recyclePoints
     * @return
     */
    private ArrayList<FoodInfo> addWrecksV3(BonusManager bonusManager, SnakeInfo snakeInfo, ArrayList<PointInfo> recyclePoints) {
        // Local copy that advances for each wreck while the field keeps the base value.
        int startZorder = this.startZorder;
        double totalScore = snakeInfo.getLength();
        // Equals rate × L^0.8; for example, length 32 and rate 1 give 32^0.8 = 16.
        totalScore = Math.pow(totalScore, -0.2) * GameConfig.ai_wreck_convert_rate * totalScore;
        // The player's own snake is scaled again when the death camera is used.
        if (GameLogicProcessProxy.useDeathCamera && !snakeInfo.isSnakeAi) {
            totalScore *= GameConfig.self_wreck_convert_rate;
        }

        ArrayList<FoodInfo> wrecks = new ArrayList<>();
        int perPointCount = GameConfig.PER_NODE_POINT_COUNT;//每隔若干个点生成一个残骸

        int scorePerFood = snakeInfo.getWreckScore();
        float wreckRadiusRateConfig = snakeInfo.getAiLevelConfig().wreck_rate;
        int recycle_point_count = recyclePoints.size();
        double bornedRate = ur * GameAiConfigV3Manager.getInstance().getWreckRadiusRate(scorePerFood) * wreckRadiusRateConfig;
        // Truncating division, so a total of 16 with 3 per food gives 5 wrecks; zero wrecks
        // returns an empty list before any event is recorded or any list is changed.
        int genWreckNum = (int) (totalScore / scorePerFood);
        if (genWreckNum <= 0) {
            return wrecks;
        }

        // 记录残骸信息
        KillInfoEvent.EVENT.setWreck((int) totalScore, genWreckNum, scorePerFood);

        BonusMeshUtil bonusMeshUtil = null;
        boolean inBonus = false;
        // bonusMeshUtil stays null when no bonus is active, and the && on inBonusMap then keeps it
        // from being dereferenced.
        if (bonusManager != null && bonusManager.inBonus()) {
            inBonus = true;
            bonusMeshUtil = bonusManager.getBonusMeshUtil();
        }

        float wreckRate = snakeInfo.getAiLevelConfig().getWreckBornRate();
        int forward = 1;
        float start_offset = 0;
        float end_offset = recycle_point_count - 1;
        float i = start_offset;
        boolean inBonusMap = false;
        // The bounce keeps i below recycle_point_count, so with a non-empty list the loop ends
        // only through the break once genWreckNum wrecks exist, and it revisits points if needed.
        // An empty list yields no wrecks.
        while (i < recycle_point_count) {
            // Picks a random index in [i, i + perPointCount) and clamps it to the list bounds.
            int n = (int) (i + OffRandom.nextFloat() * perPointCount);
            if (n > recycle_point_count - 1) {
                n = recycle_point_count - 1;
            }
            if (n < 0) {
                n = 0;
            }

            // 沿身体点来回生成食物
            PointInfo pos = recyclePoints.get(n);
            float newX = pos.x;
            float newY = pos.y;

            inBonusMap = inBonus && bonusMeshUtil.inBonusMap(newX, newY);

            // The horizontal spread is ±radius × wreckRate and the vertical spread is twice that.
            float x = (float) (newX + (OffRandom.nextFloat() - 0.5f) * bornedRate * 2 * wreckRate);
            float y = (float) (newY + (OffRandom.nextFloat() - 0.5f) * bornedRate * 4 * wreckRate);

            // Wrecks from points inside the bonus map are clamped to the bonus rectangle; all
            // other wrecks are clamped to the arena borders.
            if (inBonusMap) {
                GLRect bonusRect = bonusMeshUtil.getBonusRect();
                x = (float) (MathUtils.forceInRange(x, bonusRect.left, bonusRect.right));
                y = (float) (MathUtils.forceInRange(y, bonusRect.bottom, bonusRect.top));
            } else {
                x = MathUtils.forceInRange(x, CollisionUtil.getLeftBorder(), CollisionUtil.getRightBorder());
                y = MathUtils.forceInRange(y, CollisionUtil.getBottomBorder(), CollisionUtil.getTopBorder());
            }

            FoodInfo wreck = popFoodInfo();
            if (wreck == null) {
                wreck = new FoodInfo(x, y);
                // Only newly allocated wrecks get this frame count, while pooled ones keep their
                // earlier value.
                wreck.anim_frame_count = 5;
            }
            // Tag 1 marks bonus-map wrecks, which generateRendData discards once no bonus is
            // available.
            wreck.tag = inBonusMap ? 1 : 0;
            wreck.r = bornedRate;
            wreck.score = scorePerFood;
            wreck.x = x;
            wreck.y = y;
            wreck.zorder = startZorder;
            wreck.resetStatusNormal();

            wrecks.add(wreck);
            genWreckNum = genWreckNum - 1;
            if (genWreckNum <= 0) {
                break;
            }

            // Cycles the zorder; for example, base 2 with step 3 gives 2, 3, 4, 2, and so on.
            startZorder = startZorder + 1;
            if (startZorder - this.startZorder >= zorderStep) {
                startZorder = this.startZorder;
            }
            // With 10 points and step 3, i runs 0, 3, 6, then reaches 9 (at least end_offset) and
            // jumps to 7 going backward, then 4, 1, then -2, which resets to 0 going forward.
            i = i + forward * perPointCount;
            if (i <= start_offset) {
                i = start_offset;
                forward = 1;
            } else if (i >= end_offset) {
                i = recycle_point_count - perPointCount;
                forward = -1;
            }

        }
        // Wrecks join the rendered list only after generation finishes.
        foodInfos.addAll(wrecks);
        return wrecks;
    }

    /**
     * 增加残骸(外部接口)
     *
     * @param snakeInfo
     * @param recyclePoints
     * @return
     */
    public ArrayList<FoodInfo> addWrecks(BonusManager bonusManager, SnakeInfo snakeInfo, ArrayList<PointInfo> recyclePoints) {
        if (GameLogicProcessProxy.useWormsZone) {
            return addWrecksV3(bonusManager, snakeInfo, recyclePoints);
        }

        int startZorder = this.startZorder;
        ArrayList<FoodInfo> wrecks = new ArrayList<>();
        int recycle_point_count = recyclePoints.size();
        int perPointCount = GameConfig.PER_NODE_POINT_COUNT;//每隔若干个点生成一个残骸
        double bornedRate = ur;

        // Makes one wreck per block of perPointCount points with no cap on the count, so 10 points
        // and step 3 give blocks at 0, 3, 6 and 9, which is 4 wrecks; nextInt needs perPointCount
        // above zero.
        for (int i = 0; i < recycle_point_count; i += perPointCount) {

            int n = i + random.nextInt(perPointCount);
            if (n > recycle_point_count - 1) {
                n = recycle_point_count - 1;
            }
            if (n < 0) {
                n = 0;
            }

            PointInfo pos = recyclePoints.get(n);
            float newX = pos.x;
            float newY = pos.y;

            // Same jitter as the worms-zone path but with no wreckRate factor, and clamped only to
            // the arena borders.
            float x = (float) (newX + (OffRandom.nextFloat() - 0.5f) * bornedRate * 2);
            float y = (float) (newY + (OffRandom.nextFloat() - 0.5f) * bornedRate * 4);
            x = MathUtils.forceInRange(x, CollisionUtil.getLeftBorder(), CollisionUtil.getRightBorder());
            y = MathUtils.forceInRange(y, CollisionUtil.getBottomBorder(), CollisionUtil.getTopBorder());

            FoodInfo wreck = popFoodInfo();
            if (wreck == null) {
                wreck = new FoodInfo(x, y);
                wreck.anim_frame_count = 5;
            }
            wreck.score = 3;
            wreck.r = bornedRate;
            wreck.x = x;
            wreck.y = y;
            wreck.zorder = startZorder;
            wreck.resetStatusNormal();

            wrecks.add(wreck);
            startZorder = startZorder + 1;
            if (startZorder - this.startZorder >= zorderStep) {
                startZorder = this.startZorder;
            }
        }

        foodInfos.addAll(wrecks);

        return wrecks;
    }

    @Override
    public int generateRendData(MeshUtil meshInfoUtil, GLTextureRegion[] foodRegin, float[] rect, int vertex_offset, float[] texture_coord, int texture_offset) {
        int rendFood = 0;

        // Bonus availability is checked once per pass and applied to every tagged wreck.
        boolean bonusManagerHasBonus = meshInfoUtil.getBonusMeshUtil() != null && meshInfoUtil.getBonusMeshUtil().isAvailable();

        for (int i = 0; i < foodInfos.size(); i++) {
            FoodInfo foodInfo = foodInfos.get(i);
            foodInfo.processAniming();
            double width = foodInfo.r;//size

            boolean foodVisibleThroughBonus = bonusManagerHasBonus || foodInfo.tag != 1;
            if (foodInfo.isDie() || !foodVisibleThroughBonus) {
                foodInfos.remove(i);
                // Clears the bonus tag and animation before pooling, so a reused wreck starts
                // untagged.
                foodInfo.tag = 0;
                foodInfo.resetAnim();
                push(foodInfo);
                i--;
            } else {
                float x, y;
                if (foodInfo.isAniming()) {
                    x = foodInfo.getAnimX();
                    y = foodInfo.getAnimY();
                    width *= foodInfo.getAnimScale();
                } else {
                    meshInfoUtil.refreshWreckMesh(foodInfo);
                    x = foodInfo.x;
                    y = foodInfo.y;
                    // Hidden wrecks are skipped without using vertex or texture space.
                    if (!foodInfo.getMeshInfo().visibleToPlayer)
                        continue;
                }

                rendFood++;

                int foodZOrder = foodInfo.zorder;

                VertexUtils.updateVertexBySize(rect, vertex_offset, x, y, width, width, foodInfo.zorder);
                vertex_offset += 12;

                GLTextureRegion region = null;
                // A zorder outside the cycle range, or above the texture array length, uses region
                // startZorder - 1. Otherwise zorder - 1 is used, capped at the last region; for
                // example, with base 2, step 3 and 3 regions, zorder 4 maps to index 2.
                if (foodZOrder > startZorder + zorderStep || foodZOrder < startZorder || foodZOrder > texture_coord.length) {
                    region = foodRegin[startZorder - 1];
                } else {
                    region = foodRegin[Math.min(foodRegin.length - 1, foodZOrder - 1)];
                }
                VertexUtils.updateTextureCoord(texture_coord, texture_offset, region.getU(), region.getV(), region.getU2(), region.getV2(), region.isRotate());
                texture_offset += 8;
            }
        }

        return rendFood;
    }

    @Override
    public void reset() {
        // Clears both the live wrecks and the pooled spares.
        foodInfos.clear();
        super.clear();
    }

    /**
     * 设置zorder
     *
     * @param zorder
     */
    public void setZorder(int zorder, int zorderStep) {
        // Call this before adding wrecks; with zorderStep at 0 or 1, every wreck gets the base
        // zorder.
        this.startZorder = zorder;
        this.zorderStep = zorderStep;

        zOrderSet.set(true);
    }

}
