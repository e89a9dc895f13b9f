/*
 * Holds the GL drawing nodes, the effect factories and the camera state for one game, and defines
 * the per-frame and per-tick cycles that subclasses fill in. checkRenderNode must run before draw,
 * because draw reads mapDrawer to reach the matrix state. Each draw advances renderTurn, lets the
 * subclass move the camera centre, rescales the zoom from the player snake's length, and rebuilds
 * the orthographic projection and the camera. Each step advances collisionTurn and then runs the
 * stage, input, UI and step updates in that order. Match statistics live in static counters that
 * every instance shares and that are cleared when a match starts and when it ends, and config
 * listeners are kept in a list and notified in the order they were registered.
 */
package com.talvavia.snake.agame.game;

import androidx.annotation.CallSuper;
import androidx.annotation.WorkerThread;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.agame.game.collision.ACollisionCore;
import com.talvavia.snake.agame.game.config.AGameStageConfig;
import com.talvavia.snake.agame.game.config.IConfigChanged;
import com.talvavia.snake.agame.game.factory.AElectricityFactory;
import com.talvavia.snake.agame.game.factory.AExtraFactory;
import com.talvavia.snake.agame.game.factory.AFrameAnimFactory;
import com.talvavia.snake.agame.game.factory.AHelmetFactory;
import com.talvavia.snake.agame.game.factory.AInvincibleFactory;
import com.talvavia.snake.agame.game.factory.AKillEffectFactory;
import com.talvavia.snake.agame.game.factory.AMissileFactory;
import com.talvavia.snake.agame.game.factory.APeasFactory;
import com.talvavia.snake.agame.game.factory.APropFactory;
import com.talvavia.snake.agame.game.factory.AShockFactory;
import com.talvavia.snake.agame.game.factory.ASnakeAngerFactory;
import com.talvavia.snake.agame.game.factory.ASnakeExpressionFactory;
import com.talvavia.snake.agame.game.factory.ASnakeFactory;
import com.talvavia.snake.agame.game.factory.ASnakeShieldFactory;
import com.talvavia.snake.agame.game.factory.AStoneFactory;
import com.talvavia.snake.agame.game.factory.ATerrainFactory;
import com.talvavia.snake.game.gltemplate.map.MapDrawer;

import java.util.ArrayList;
import java.util.List;

@WorkerThread
public abstract class AGameRender {

    /** 地图渲染 */
    public MapDrawer mapDrawer;
    /** 单精灵 */
    public Sprite singleNode;
    /** 单精灵(重复) */
    public Sprite singleRepeatNode;
    /** 精灵节点 */
    public MultiSprite multiNode;
    /** 透明精灵节点 */
    public Sprite alphaNode;
    public MultiSprite alphaMultiNode;

    public ATerrainFactory terrainFactory;
    public APropFactory propFactory;
    public APeasFactory peasFactory;
    public ASnakeFactory snakeFactory;

    /** 动画生产 */
    public AFrameAnimFactory frameAnimFactory;
    /** 闪电工具 */
    public AElectricityFactory electricityFactory;
    /** 安全盔泡泡 */
    public ASnakeShieldFactory shieldFactory;
    /** 愤怒 */
    public ASnakeAngerFactory angerFactory;
    /** 安全盔 */
    public AHelmetFactory helmetFactory;
    public AExtraFactory extraFactory;
    /** 石块 */
    public AStoneFactory stoneFactory;
    /** 僵直眩晕 */
    public AShockFactory shockFactory;
    /** 表情管理 */
    public ASnakeExpressionFactory expressionFactory;
    /** 导弹 */
    public AMissileFactory missileFactory;
    /** 无敌护盾 */
    public AInvincibleFactory invincibleFactory;
    /** 击杀特效 */
    public AKillEffectFactory killEffectFactory;


    public AGameLogic gameLogic;

    public AGameStageConfig gameStageConfig;

    public AGameRender(AGameLogic gameLogic) {
        this.gameLogic = gameLogic;
    }

    public abstract void initRenderFactory();

    protected int gameStageTurnCount;

    /** 摄像机的中心点 */
    public double centerX = 0, centerY = 0;
    /** 碰撞系统计算的次数 */
    public int collisionTurn = 0;
    /** 每局游戏渲染的次数 */
    public int renderTurn = 0;

    public ACollisionCore collisionCore;

    /** 每局游戏重置 */
    public static void resetStatics(){
        UseHelMetTimes = 0;
        CollectMoneyBagTimes = 0; // 吸收金币数量
        CollectBean = 0; //吸收能量点数量
        UseElectricTimes = 0; //使用闪电次数
        CollectColaTimes = 0;
        CollectBatteryTimes = 0;
        CollectHamburgerTimes = 0;
        CollectPowerStarTimes = 0;
        CollectMagnetTimes = 0;
        CollectDoubleTimes = 0;
        HitStoneTimes = 0;

    }
    /**
     * These tallies are static, so every AGameRender instance shares them and they keep their
     * values until resetStatics runs. They are not tied to any one renderer.
     */
    public static int UseHelMetTimes = 0;
    public static int CollectMoneyBagTimes = 0;  /**吸收金币数量*/
    public static int CollectBean = 0;  /**吸收能量点数量*/
    public static int UseElectricTimes = 0;  /**使用闪电次数*/
    public static int CollectColaTimes = 0;
    public static int CollectBatteryTimes = 0;
    public static int CollectHamburgerTimes = 0;
    public static int CollectPowerStarTimes = 0;
    public static int CollectMagnetTimes =0;
    public static int CollectDoubleTimes = 0;
    public static int HitStoneTimes = 0;


    /**
     * 每局游戏执行前调用(每一局调用1次)
     */
    @CallSuper
    public void initFirstTurn() {
        resetStatics();
    }

    /** 每局结束执行 */
    @CallSuper
    public void reset() {
        resetStatics();
        // Unlike initFirstTurn, this also zeroes the render and collision counters. The camera
        // centre and the drawing nodes are kept.
        renderTurn = 0;
        collisionTurn = 0;
    }

    /**
     * Creates each GL node only while its field is still null, so calling this more than once
     * creates each node at most once. The map drawer gets the configured map size truncated to
     * int, passed once as floats multiplied by 12 and once as the raw counts.
     */
    public void checkRenderNode(GLEngine glEngine) {
        if (mapDrawer == null) {
            int width = (int) AGameConfig.map_width;
            int height = (int) AGameConfig.map_height;
            mapDrawer = new MapDrawer(glEngine, 2, (float) width * 12.0F, (float) height * 12.0F, width, height);
        }

        if (multiNode == null) {
            multiNode = glEngine.createMultiSprite(false);
        }
        if (singleNode == null) {
            singleNode = glEngine.createSprite(false);
        }

        // alphaNode and alphaMultiNode are the only nodes created with true; the other four are
        // created with false.
        if (alphaNode == null) {
            alphaNode = glEngine.createSprite(true);
        }

        if (alphaMultiNode == null) {
            alphaMultiNode = glEngine.createMultiSprite(true);
        }

        if (singleRepeatNode == null) {
            singleRepeatNode = glEngine.createSprite(false);
        }
    }

    @CallSuper
    public void draw() {
        // renderTurn counts frames since the last reset. It is advanced before any subclass work,
        // so updateCenterXY already sees the new value.
        renderTurn++;
        updateCenterXY();
        // snakeFactory and its snakeSelf must already be set before the first draw, or this
        // dereference throws.
        refreshMapScaleFactor(snakeFactory.snakeSelf.snakeStatus.length);
        //设置占屏缩放后的矩阵
        MatrixState matrixState = mapDrawer.glEngine().getMatrixState();
        // Dividing the half-screen extents by factor zooms out as factor shrinks: at factor 0.5
        // the visible area is twice as wide and twice as tall. The near and far planes are 1 and
        // 100.
        matrixState.setProjectOrtho((float) (-ACoordUtil.screen_half_width / AGameConfig.factor)
                , (float) (ACoordUtil.screen_half_width / AGameConfig.factor)
                , (float) (-ACoordUtil.screen_half_height / AGameConfig.factor)
                , (float) (ACoordUtil.screen_half_height / AGameConfig.factor)
                , 1, 100);

        // The camera sits at z 20 directly above the centre and looks at z 0 with y as up. That
        // keeps the map plane inside the 1 to 100 depth range, and the view scrolls with centerX
        // and centerY.
        matrixState.setCamera((float) centerX, (float) centerY, 20, (float) centerX, (float) centerY, 0, 0, 1, 0);
    }

    /**
     * 设置缩放比例
     */
    protected void refreshMapScaleFactor(int length) {
        // Zoom falls linearly with length: length 0 gives about 1.00057, and length 1000 gives
        // about 1.00057 - 0.09615 = 0.90442.
        double tempFactor = 1.0005700588226318 - length * 9.615384615384615e-05;

        // The clamp keeps factor at 0.5 or above. Every length of about 5206 or more gives 0.5, so
        // the view stops widening there.
        AGameConfig.factor = tempFactor < 0.5 ? 0.5 : tempFactor;
    }

    public abstract void updateUI();

    public abstract boolean updateStage();

    public abstract void updateStep();

    public abstract void updateCenterXY();

    public abstract void updateSnakeSelfOperation();

    /** 单步更新 */
    public void step() {
        // collisionTurn is advanced even when updateStage ends the step early.
        collisionTurn++;
        // When updateStage returns true, the input, UI and step updates are all skipped for this
        // tick.
        if (updateStage()) {
            return;
        }
        updateSnakeSelfOperation();
        updateUI();
        updateStep();
    }


    /**
     * 游戏配置模型改变
     *
     * @param gameStageConfig
     */
    public void notifyConfigChanged(AGameStageConfig gameStageConfig) {
        // Listeners are called in registration order, and one registered twice is called twice. No
        // listener may register or unregister from inside onConfigChanged, because the for-each
        // over the ArrayList would then throw ConcurrentModificationException.
        for (IConfigChanged configChanged : configChangeds) {
            configChanged.onConfigChanged(gameStageConfig);
        }
    }

    private List<IConfigChanged> configChangeds = new ArrayList<>();

    public void unregisterConfigChanged(IConfigChanged configChanged) {
        if (configChanged == null)
            return;
        // remove drops only the first matching entry, so a listener that was added twice needs two
        // calls. Removing a listener that is not in the list does nothing.
        if (configChangeds.contains(configChanged)) {
            configChangeds.remove(configChanged);
        }
    }

    public void registerConfigChanged(IConfigChanged configChanged) {
        if (configChanged == null)
            return;
        // There is no duplicate check, so the same listener can be added more than once.
        configChangeds.add(configChanged);
    }

}
