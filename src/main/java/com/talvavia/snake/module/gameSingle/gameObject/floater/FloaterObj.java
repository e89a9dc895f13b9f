/*
 * Owns the list of live floaters, a pool of recycled ones, and the rules for spawning and steering
 * them. checkBornFloater decides when to spawn: either every intervalTurnTime ticks, or when the
 * snake's factor passes the next threshold in born_len. bornFloater then places a batch at random
 * inside a square around the snake head. Each frame FloaterCalculateObj moves every floater using
 * changeDirectionForBorder, changeDirectionForRandom and the MeshUtil, and hands dead ones back
 * through pushFloater so popFloater can reuse them.
 */
package com.talvavia.snake.module.gameSingle.gameObject.floater;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.app.config.game.OffFloaterConfig;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.model.manager.activity.HatchEggManager;
import com.talvavia.snake.module.game.logic.entity.FloaterEvent;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.animInfo.FloaterInfo;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class FloaterObj extends GameObject<FloaterCalculateObj, FloaterRenderObj> implements IAvailable {

    /**
     * Pool of dead floaters. popFloater takes from the front and pushFloater appends, and neither
     * checkReset nor reset empties it.
     */
    private List<FloaterInfo> recycleFloater = new ArrayList<>();
    // 当前地图生成的豆子数
    private List<FloaterInfo> floaterInfos = new ArrayList<>();

    private OffFloaterConfig offFloaterConfig = new OffFloaterConfig();
    private int intervalTurnTime;
    /**
     * Remaining factor thresholds, copied from born_len. checkBornFloater removes them from the
     * front as they are passed, which leaves the config's own list untouched.
     */
    private List<Integer> floaterBornLens = new ArrayList<>();// 复制的

    /**
     * Cached result of isAvailable from the last checkReset. checkBornFloater reads this value
     * rather than asking again.
     */
    private boolean openFloaterFeature;
    private Random random = new Random();
    private GLRect glRect = new GLRect(0, 0, 0, 0);

    private MeshUtil meshUtil;
    public FloaterObj(MeshUtil meshUtil, GLEngine glEngine) {
        super(glEngine);
        this.meshUtil = meshUtil;
        checkReset();
    }

    /**
     * Every floater in a batch gets the same fixed radius and speed and a random integer direction
     * from 0 to 359. Only its position is random.
     */
    private void bornFloater(SnakeInfo snakeInfo) {
        FloaterInfo floater;
        double bornRegionR = getGlEngine().getPosController().toGlSize(offFloaterConfig.born_radius);
        forceRange(snakeInfo.bodyInfo.getHeadPoint(), bornRegionR);
        for (int i = 0; i < offFloaterConfig.getBornCount(); i++) {
            floater = popFloater();
            // The position is drawn uniformly from glRect, then clamped a second time to the
            // MapBorderContacts borders.
            floater.x = (float) getRegion(glRect.left, glRect.right);
            floater.y = (float) getRegion(glRect.bottom, glRect.top);

            floater.x = (float) MathUtils.forceInRange(floater.x,
                    MapBorderContacts.leftBorder(), MapBorderContacts.rightBorder());
            floater.y = (float)MathUtils.forceInRange(floater.y,
                    MapBorderContacts.bottomBorder(), MapBorderContacts.topBorder());
            floater.r = 0.08d;
            floater.speed = 0.015d;
            floater.score = offFloaterConfig.floater_score;
            floater.updateDirection(random.nextInt(360));
            floaterInfos.add(floater);
        }
    }

    /**
     * Reloads the floater config and clears the live list. In time mode only the spawn interval is
     * set, and in threshold mode the born_len list is copied afresh. intervalTurnTime is
     * interval_time * 60, so an interval_time of 2 gives a spawn every 120 ticks.
     */
    private void checkReset() {
        floaterInfos.clear();
        offFloaterConfig = OfflineGameConfig.getFloaterConfig();
        openFloaterFeature = isAvailable();
        if (useTimeBorn()) {
            if (isAvailable()) {
                intervalTurnTime = offFloaterConfig.interval_time * 60;
            }
        } else {
            floaterBornLens.clear();
            if (offFloaterConfig != null) {
                if (offFloaterConfig.born_len != null) {
                    floaterBornLens.addAll(offFloaterConfig.born_len);
                }
            }
        }

    }

    /**
     * Builds a square of half-side r around the point, clipped to the collision borders. With the
     * head at x 0.5, r 1 and a left border of -0.2, left becomes max(-0.2, -0.5) = -0.2.
     */
    private void forceRange(PointInfo pointInfo, double r) {
        double centerX = pointInfo.getX();
        double centerY = pointInfo.getY();
        double left = Math.max(CollisionUtil.getLeftBorder(), centerX - r);
        double right = Math.min(CollisionUtil.getRightBorder(), centerX + r);
        double top = Math.min(CollisionUtil.getTopBorder(), centerY + r);
        double bottom = Math.max(CollisionUtil.getBottomBorder(), centerY - r);
        glRect.setRect(left, right, top, bottom);
    }

    /**
     * Reuses the oldest pooled floater before allocating a new one.
     */
    private FloaterInfo popFloater() {
        FloaterInfo floaterInfo;
        if (recycleFloater.size() > 0) {
            floaterInfo = recycleFloater.remove(0);
        } else {
            floaterInfo = new FloaterInfo();
        }
        return floaterInfo;
    }

    /**
     * Uniform value in [start, end) from a float draw.
     */
    private double getRegion(double start, double end) {
        return start + (end - start) * random.nextFloat();
    }


    // ————————————————————————————————————————————角度可以无规律转向的物理碰撞检查——————————————————————————————————————————————————————
    protected boolean changeDirectionForBorder(FloaterInfo floater) {
        // Gap between the floater's edge and each border. The smallest gap decides the response.
        double left = floater.x - CollisionUtil.getLeftBorder() - floater.r;
        double top = CollisionUtil.getTopBorder() - floater.y - floater.r;
        double right = CollisionUtil.getRightBorder() - floater.x - floater.r;
        double bottom = floater.y - CollisionUtil.getBottomBorder() - floater.r;
        double min = Math.min(Math.min(Math.min(left, right), top), bottom);
        // With r 0.08, no turn happens until some gap drops to 0.048 or less. Ties resolve in the
        // order left, top, right, bottom.
        if (min > floater.r * 0.6) {
            return false;
        } else {
            double radian = floater.direction;
            if (min == left) {
                radian = 0;
            } else if (min == top) {
                radian = MathUtils.PI_6_4;
            } else if (min == right) {
                radian = MathUtils.PI;
            } else if (min == bottom) {
                radian = MathUtils.PI_Half;
            }
            floater.updateDirection(radian);
            return true;
        }
    }


    protected boolean changeDirectionForRandom(FloaterInfo floater) {
        boolean changeFlag = false;
        // Each call has a 1% chance of picking a new direction uniformly in [0, 2π).
        if (random.nextDouble() < 0.01) {
            floater.updateDirection(random.nextDouble() * Math.PI * 2);
            changeFlag = true;
        }
        return changeFlag;
    }

    public void checkBornFloater(int tick, SnakeInfo snakeInfo) {
        // The guards run in order: feature off, no live snake, or the HatchEggManager floater
        // limit each stop spawning.
        if (!openFloaterFeature) return;
        if (snakeInfo == null || !snakeInfo.snakeStatus.isAlive()) return;
        if (HatchEggManager.isFloaterFully) return;// 限制
        if (useTimeBorn()) {
            if (tick % intervalTurnTime == 0) {
                bornFloater(snakeInfo);
            }
        } else if (floaterBornLens != null && floaterBornLens.size() > 0) {
            // Every threshold at or below the current factor is consumed, but only one batch
            // spawns. With thresholds 10, 20, 30 and a factor of 25, 10 and 20 are dropped and one
            // batch is born. The max_count check comes after the removal, and it runs before the
            // batch, so a batch can take the count past max_count.
            if (snakeInfo.getFactor() < floaterBornLens.get(0)) return;
            while (floaterBornLens.size() > 0 && snakeInfo.getFactor() >= floaterBornLens.get(0)) {
                floaterBornLens.remove(0);
            }
            if (floaterInfos.size() > offFloaterConfig.max_count) return;
            bornFloater(snakeInfo);
        }
    }

    private boolean useTimeBorn() {
        return offFloaterConfig.useTimeBorn();
    }

    public List<FloaterInfo> getFloaterInfos() {
        return floaterInfos;
    }

    protected MeshUtil getMeshUtil() {
        return meshUtil;
    }

    /**
     * Resets the floater's state before pooling it, so popFloater hands out a floater in normal
     * status.
     */
    protected void pushFloater(FloaterInfo floaterInfo) {
        if (floaterInfo == null) return;
        floaterInfo.resetStatusNormal();
        recycleFloater.add(floaterInfo);
    }

    /**
     * Returns an empty string when no config is loaded.
     */
    protected String getFloaterUrl() {
        if (offFloaterConfig != null)
            return offFloaterConfig.floaterUrl;
        return "";
    }

    // 是否可用
    @Override
    public boolean isAvailable() {
        // Needs the HatchEggManager show flag and a config. Beyond that it needs a positive
        // interval_time in time mode, or a non-empty born_len otherwise.
        if (!HatchEggManager.getInstance().isShowFloater()) {
            return false;
        }
        if (offFloaterConfig == null) return false;
        if (useTimeBorn()) return offFloaterConfig.interval_time > 0;
        return offFloaterConfig.born_len != null && offFloaterConfig.born_len.size() > 0;
    }


    @Override
    public void release() {
        super.release();
        recycleFloater.clear();
        floaterInfos.clear();
    }

    public void reset() {
        checkReset();
        if (openFloaterFeature) {
            // A FloaterEvent with 0 is posted only when the feature is still on after the reload.
            EventBus.getDefault().post(new FloaterEvent(0));
        }
    }

    @Override
    public FloaterCalculateObj onCreateLogicObject() {
        return new FloaterCalculateObj(this);
    }

    @Override
    public FloaterRenderObj onCreateRenderObject() {
        return new FloaterRenderObj(this);
    }
}
