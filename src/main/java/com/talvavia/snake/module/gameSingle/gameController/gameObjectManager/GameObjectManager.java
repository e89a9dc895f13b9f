/*
 * Owns every object of one single-player match and drives them through a frame cycle split between
 * a calculate thread and a render thread. On the calculate side, doGameCollisionAndMove runs game
 * logic, and doCalculateForRender moves the camera to the player's snake head, builds render data
 * for every object using a pool of one to four threads, and pushes prop, rank and score updates to
 * the status listener. updateToRendDataCache and then updateToRendData hand that data to the
 * render side under renderLock, and doGameRender draws it. Each call picks the normal or bonus
 * object lists by asking the bonus manager whether bonus mode is on.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager;

import android.graphics.PointF;

import com.talvavia.highlight.HighlightManager;
import com.talvavia.libgl.data.DataCacheBySwap;
import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.model.eventbus.gameend.FloatLengthEvent;
import com.talvavia.snake.module.game.snake.AttrPropInfo;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.ui.test.DebugAIInfoProxy;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.GameLifeCycleHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IGameLifecycleHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.impl.IGameStatusChangeListener;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameController.other.ThroughWallUtil;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestManager;
import com.talvavia.snake.module.gameSingle.gameController.other.foodfloater.FoodFloaterManager;
import com.talvavia.snake.module.gameSingle.gameObject.bonus.door.DoorBonusObj;
import com.talvavia.snake.module.gameSingle.gameObject.bonus.dot.NBFoodObj;
import com.talvavia.snake.module.gameSingle.gameObject.bonus.food.BBObj;
import com.talvavia.snake.module.gameSingle.gameObject.bonus.hole.BHoleObj;
import com.talvavia.snake.module.gameSingle.gameObject.bonus.map.BonusMapObj;
import com.talvavia.snake.module.gameSingle.gameObject.bonus.score.BNumObj;
import com.talvavia.snake.module.gameSingle.gameObject.boss.BossObj;
import com.talvavia.snake.module.gameSingle.gameObject.boss.reward.BossRewardObj;
import com.talvavia.snake.module.gameSingle.gameObject.chest.ChestObj;
import com.talvavia.snake.module.gameSingle.gameObject.chest.food.ChestFoodObj;
import com.talvavia.snake.module.gameSingle.gameObject.flag.FlagObj;
import com.talvavia.snake.module.gameSingle.gameObject.floater.FloaterObj;
import com.talvavia.snake.module.gameSingle.gameObject.foodGObj.FoodObj;
import com.talvavia.snake.module.gameSingle.gameObject.foodfloater.FoodFloaterObj;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.IGameObject;
import com.talvavia.snake.module.gameSingle.gameObject.mapBorderGObj.MapBorderObject;
import com.talvavia.snake.module.gameSingle.gameObject.mapGObj.MapObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.specialFoodObj.SpecialFoodObj;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.debugGroup.DebugObjectGroup;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.extgroup.ExtGroup;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.gameface.GFObjGroup;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.killstylegroup.KillInfoPool;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.killstylegroup.KillStyleObjGroup;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.protectionGroup.ProtectionObjGroup;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeGOGroup;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameObjectManager {
    private GLEngine glEngine;
    private SKViewModelProvider mGameVMProvider;
    private IGameStatusChangeListener listener;
    private GameObjectReporter gameObjectReporter;

    /**
     * Held by updateToRendDataCache, updateToRendData and resetLogicData, so a data swap never
     * overlaps a match reset or another swap.
     */
    final public Object renderLock = new Object();
    /**
     * The calculate thread writes the head position into the cache side; the render thread reads
     * the real side, and update() under renderLock moves it across.
     */
    private DataCacheBySwap<PointF> cameraPosition = new DataCacheBySwap<>(new PointF(), new PointF());
    protected MeshUtil meshUtil;

    private FoodFloaterManager mFoodFloaterManager;// 锅漂浮事件管理
    private ChestManager mChestManager;// 宝箱事件管理

    // 所有的游戏对象
    protected List<IGameObject> allGameObjects = new ArrayList<>();
    /**
     * Map and border objects, which doBaseObjectRend takes through load, generate, swap and draw
     * on the render thread every frame instead of the calculate thread.
     */
    protected List<IGameObject> allBaseObjects = new ArrayList<>();

    //彩蛋 game objects
    protected List<IGameObject> allBonusBaseObjects = new ArrayList<>();
    /**
     * Bonus counterpart of allGameObjects: the same shared objects plus the bonus-only ones, used
     * whenever bonusManager.inBonus() is true.
     */
    protected List<IGameObject> allBonusGameObjects = new ArrayList<>();
    public BHoleObj bbHoleObj;
    public BBObj bbObj;
    public NBFoodObj nbFoodObj;
    public BNumObj bNumObj;

    private BonusManager bonusManager;
    protected ExtGroup extGroup;
    protected FoodObj foodObj;// 食物对象
    protected SpecialFoodObj specialFoodObj;// 特殊食物
    protected KillStyleObjGroup killStyleObjGroup;
    protected MapObject mapObject;// 地图对象
    public MapBorderObject mapBorderObject;// 地图边框对象
    public BonusMapObj mapBonusObject;// 彩蛋的地图
    public DoorBonusObj doorBonusObj;//彩蛋入口
    protected ThroughWallUtil throughWallUtil;
    protected CollisionUtil collisionUtil;// 碰撞管理器
    protected SnakeGOGroup snakeGOGroup;
    protected ProtectionObjGroup protectionObjGroup;

    protected FloaterObj floaterObj;
    protected GFObjGroup gfObjGroup; // 游戏脸
    protected FlagObj flagObj;
    public BossObj mBossObj;
    public BossRewardObj mBossRewardObj;

    public FoodFloaterObj mFoodFloaterObj;// 锅漂浮事件
    public ChestObj mChestObj;// 宝箱
    public ChestFoodObj mChestFoodObj;// 宝箱食物


    protected GameLogicProcessor logicProcessor;// 游戏的逻辑处理器
    protected DebugObjectGroup debugObjectGroup;

    /**
     * Counts doCalculateForRender calls since the last resetLogicData; every 60th call flushes the
     * per-interval score event.
     */
    protected int turnNum = 0;

    /**
     * Runs one calculate-thread frame: camera and zoom first, then visible meshes, then render
     * data for all objects, then listener updates. The order matters because the mesh refresh uses
     * this frame's camera position and zoom. It always returns false.
     */
    @CalculateThread
    public boolean doCalculateForRender(GameLifeCycleHandle gameLifeCycleHandle) {
        turnNum++;
        SnakeInfo mineSnake = getMineSnakeInfo();
        // Requires a player snake to exist, because getMineSnakeInfo returns null otherwise.
        PointInfo headPoint = mineSnake.bodyInfo.getHeadPoint();
        cameraPosition.getCacheObject().x = headPoint.x;
        cameraPosition.getCacheObject().y = headPoint.y;


        // While the player is dead, the zoom factor drops by 0.002 each frame and camera_depth
        // rises by the same step until it passes 0.15. Starting from 0 this takes about 76 frames,
        // for a total drop of about 0.15. Setting camera_depth back to 0 while alive does not
        // restore the factor; resetLogicData sets it to 1.
        boolean useDeathCamera = GameLogicProcessProxy.useDeathCamera;
        if (useDeathCamera) {
            if (!mineSnake.snakeStatus.isAlive()) {
                // 死亡，视角拉远
                if (camera_depth <= camera_depth_max) {
                    GameConfig.factorCache.setCacheObject(GameConfig.factorCache.getCacheObject() - camera_depth_speed);

                    camera_depth = camera_depth + camera_depth_speed;
                }
            } else {
                camera_depth = 0.0F;
            }
        }

        // Clears and rebuilds the visible-mesh data for the current camera and zoom, so the render
        // data generated next matches this frame's view.
        meshUtil.reset();
        meshUtil.refreshVisibleMeshInfo(glEngine, cameraPosition.getCacheObject(), GameConfig.factorCache.getCacheObject());
        MapBorderContacts.updateCameraViewport(glEngine);

        doGameObjectCalRend();
        // false marks a per-frame refresh; resetLogicData passes true after a restart.
        listener.onRefreshRank(false, getSnakeGOGroup().getAllSnakeInfo());

        // 进度条的显示控制
        AttrPropInfo attrPropInfo = mineSnake.getAttrPropInfo();
        // mCanShowPropProgress remembers that a bar was shown, so exactly one 0 is sent when the
        // prop progress stops and none on later frames.
        if (attrPropInfo.canShowProgress()) {
            mCanShowPropProgress = true;
            listener.onRefreshGameProp(attrPropInfo.getPropProgress());
        } else {
            if (mCanShowPropProgress) {
                listener.onRefreshGameProp(0);
            }
            mCanShowPropProgress = false;
        }

        // The cooldown value is sent on every frame, and 0 is sent whenever it is hidden.
        if (attrPropInfo.showCDProgress()) {
            listener.onRefreshPropCdProgress(attrPropInfo.getCDRemainFrame());
        } else {
            listener.onRefreshPropCdProgress(0);
        }



        // Every 60 frames the score gained since the last flush is posted with a scale adjusted by
        // factor/camera_max_factor. secondScore is cleared even in seine mode, where nothing is
        // posted.
        if (turnNum % 60 == 0) {
            double scoreChanged = mineSnake.snakeStatus.secondScore;
            if (!GameConfig.seine_mode) {
                FloatLengthEvent.post(scoreChanged, mineSnake.getScale() * (GameConfig.factor / GameConfig.camera_max_factor));
            }
            mineSnake.snakeStatus.secondScore = 0;
        }

        GameObjectReporter.onReportFrame(turnNum, this);
        gameObjectReporter.checkReportSnakeLength(mineSnake);

        return false;
    }

    /**
     * Passes through whatever the snake group holds, which can be null.
     */
    public SnakeGObj getMineSnakeGObj() {
        return snakeGOGroup.getMineSnakeGObj();
    }

    /**
     * Returns null when the snake group has no player snake, and callers check for this.
     */
    public SnakeInfo getMineSnakeInfo() {
        if (snakeGOGroup.getMineSnakeGObj() != null) {
            return snakeGOGroup.getMineSnakeGObj().getSnakeInfo();
        } else {
            return null;
        }
    }

    /**
     * Set in the constructor from the processor count (1 to 4); values above 1 and 2 decide which
     * tasks doGameObjectCalRend hands to the pool.
     */
    private int threadNum = 1;
    private ExecutorService executorService;

    // 蛇的渲染数据是否已就绪
    private AtomicBoolean isSnakeRenderVild = new AtomicBoolean(false);

    // 相机视野放大缩小系数
    private float camera_depth = 0.0f;
    /**
     * Per-frame step used both to raise camera_depth and to lower the zoom factor, so the two
     * always change by the same amount.
     */
    private float camera_depth_speed = 0.002f;
    private float camera_depth_max = 0.15f;

    /**
     * Builds every object's render data, sending some groups to the pool while the calling thread
     * works through the rest, then joins the pool work. A task whose submit throws runs inline on
     * the calling thread instead. After release() shuts the pool down, every submit is rejected,
     * so all work runs inline.
     */
    private void doGameObjectCalRend() {

        // A submit flag becomes true only after submit returns, so any task that was not queued
        // falls through to the inline calls below.
        Future f1 = null, f2 = null, f3 = null, f4 = null, f5 = null;
        boolean isF1Submit = false, isF2Submit = false, isF3Submit = false, isF4Submit = false,
                isF5Submit = false;
        Callable<Void> foodTask_0 = () -> {
            long last = System.currentTimeMillis();
            foodObj.generateRendData();
            specialFoodObj.generateRendData();
            extGroup.generateRendData();
            killStyleObjGroup.generateRendData();
            floaterObj.generateRendData();
            gfObjGroup.generateRendData();
            flagObj.generateRendData();
            return null;
        };
        Callable<Void> foodTask_1 = () -> {
            long last = System.currentTimeMillis();
            int count = snakeGOGroup.getCalculateData().size() / 3;
            for (int i = 0; i < count; i++) {
                snakeGOGroup.getCalculateData().get(i).generateRendData();
            }
            return null;
        };
        // Besides the bonus-mode objects, this task also builds the chest objects, so the chests
        // get fresh render data only when bonus mode is on.
        Callable<Void> bonusTask = () -> {
            bbHoleObj.generateRendData();
            bbObj.generateRendData();
            nbFoodObj.generateRendData();
            bNumObj.generateRendData();
            doorBonusObj.generateRendData();

            mChestObj.generateRendData();
            mChestFoodObj.generateRendData();
            return null;
        };

        Callable<Void> bossTask = () -> {
            mBossObj.generateRendData();
            mBossRewardObj.generateRendData();
            return null;
        };

        Callable<Void> foodFloaterTask = () -> {
            mFoodFloaterObj.generateRendData();
            return null;
        };

        // foodTask_0 goes to the pool even when threadNum is 1, leaving the caller free for the
        // snakes.
        try {
            f1 = executorService.submit(foodTask_0);
            isF1Submit = true;
        } catch (Throwable e) {
            // 提交失败时在当前线程中执行
            CrashLog.logException(e);
        }

        // Snake work is shared only with 2 or more threads. Bonus, boss and food-floater tasks go
        // to the pool only with 3 or more; with fewer they run inline.
        if (threadNum > 1) {
            try {
                f2 = executorService.submit(foodTask_1);
                isF2Submit = true;
            } catch (Throwable e) {
                // 提交失败时在当前线程中执行
                CrashLog.logException(e);
            }
        }

        // Each condition is read once and reused for the inline fallback, so a task is never
        // skipped or run twice if the state changes during the frame.
        boolean inBonus = bonusManager.inBonus();
        if (inBonus && threadNum > 2) {
            try {
                f3 = executorService.submit(bonusTask);
                isF3Submit = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        boolean bossAvailable = bonusManager.getBossManager().isAvailable();
        if (bossAvailable && threadNum > 2) {
            try {
                f4 = executorService.submit(bossTask);
                isF4Submit = true;
            } catch (Throwable e) {
            }
        }

        boolean foodFloaterAvailable = mFoodFloaterManager.isAvailable();
        if (foodFloaterAvailable && threadNum > 2) {
            try {
                f5 = executorService.submit(foodFloaterTask);
                isF5Submit = true;
            } catch (Throwable e) {
            }
        }


        int start = 0;
        long last = System.currentTimeMillis();

        // Without f2 the caller builds every snake; with it, the caller starts where foodTask_1
        // stopped.
        int size = snakeGOGroup.getCalculateData().size();
        if (isF2Submit) {
            start = size / 3;
        }
        for (int i = start; i < size; i++) {
            snakeGOGroup.getCalculateData().get(i).generateRendData();
        }
        // Inline fallbacks run on the calling thread after its snake share, only for tasks that
        // were needed but not queued.
        if (!isF1Submit) {
            try {
                foodTask_0.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (inBonus && !isF3Submit) {
            // 彩蛋自主进行
            try {
                bonusTask.call();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (bossAvailable && !isF4Submit) {
            try {
                bossTask.call();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (foodFloaterAvailable && !isF5Submit) {
            try {
                foodFloaterTask.call();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Joining the snake share before protectionObjGroup runs means all snake render data is
        // complete before the protection group builds its own. The remaining futures are joined
        // afterwards, so they overlap with it.
        if (isF2Submit) {
            try {
                f2.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 保护罩
        protectionObjGroup.generateRendData();

        // A failure inside a pooled task surfaces from get() as an exception. It is printed and
        // the frame continues with whatever data that task left behind.
        if (isF1Submit) {
            try {
                f1.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isF3Submit) {
            try {
                f3.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isF4Submit) {
            try {
                f4.get();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (isF5Submit) {
            try {
                f5.get();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Runs last on the calling thread, after every pooled task has been joined.
        debugObjectGroup.generateRendData();
    }

    /**
     * Passes on only the events that involve the player snake, matched by reference. A kill
     * between two AI snakes, or a length change of an AI snake, never reaches the listener.
     */
    ISnakeLogicCallback snakeLogicCallback = new ISnakeLogicCallback() {
        @Override
        public void onSnakeKilled(KilledReason reason, SnakeInfo beKilledSnakeInfo, SnakeInfo killerSnakeInfo) {
            if (getMineSnakeGObj() != null) {
                // The victim check comes first, so a kill in which the player is the victim is
                // reported only through onBeKilled.
                if (beKilledSnakeInfo == getMineSnakeInfo()) {
                    listener.onBeKilled(getSnakeGOGroup().getAllSnakeInfo(),
                            getSnakeGOGroup().getMineSnakeGObj().getSnakeInfo(),
                            killerSnakeInfo, reason);
                } else if (killerSnakeInfo == getMineSnakeInfo()) {
                    listener.onKillAi(killerSnakeInfo);
                }
            }
        }

        @Override
        public void onSnakeLengthChanged(LengthChangedReason reason, SnakeInfo changedSnakeInfo) {
            if (getMineSnakeGObj() != null && changedSnakeInfo == getMineSnakeInfo()) {
                listener.onSnakeLengthChange(changedSnakeInfo);
            }
        }
    };


    /**
     * True while the prop progress bar is showing, so that a single 0 can be sent when it ends.
     */
    private boolean mCanShowPropProgress = false;


    /**
     * Runs one logic step with the player-filtering callback, then checks whether the player's
     * highlight score has reached the clip threshold.
     */
    public void doGameCollisionAndMove() {
        logicProcessor.doLogic(snakeLogicCallback);

        SnakeInfo mineSnakeInfo = getMineSnakeInfo();
        if (mineSnakeInfo != null && mineSnakeInfo.snakeStatus.highlightScore >= GameConfig.highlight_expand_length) {
            // 高光分数达到阈值，剪辑视频
            HighlightManager.getInstance().clipVideo(3);
            // Clearing both counters means the next clip needs the full threshold to build up
            // again.
            mineSnakeInfo.snakeStatus.highlightTime = 0;
            mineSnakeInfo.snakeStatus.highlightScore = 0;
        }
    }

    /**
     * Base objects always go through their full cycle here. The other objects are drawn only when
     * needRenderSnake is true, and all of them load before any of them draws. It always returns
     * false.
     */
    @RenderThread
    public boolean doGameRender(boolean needRenderSnake) {
        // 绘制地图
        doBaseObjectRend();
        if (needRenderSnake) {
            for (IGameObject gameObject : getAllObjs()) {
                gameObject.loadRenderData();
            }

            for (IGameObject gameObject : getAllObjs()) {
                gameObject.doGameRender();
            }
        }

        return false;
    }

    /**
     * The list lock guards iteration over AI snakes while other threads change the list, and the
     * method returns false at the first AI snake without a renderer. The player snake must exist,
     * and a missing renderer for it is logged.
     */
    public boolean isSnakeRenderValid() {
        // Once true, the result stays cached until release, releaseRenderData or resetLogicData
        // clears it.
        if (isSnakeRenderVild.get()) {
            return true;
        }

        List<SnakeGObj> aiSnakes = getSnakeGOGroup().getAiSnakeGObj();
        synchronized (aiSnakes) {
            for (SnakeGObj ai : aiSnakes) {
                if (ai.getSnakeRender() == null) {
                    return false;
                }
            }
        }

        if (getSnakeGOGroup().getMineSnakeGObj().getSnakeRender() == null) {
            CrashLog.logException(new InvalidParameterException("mine render null"));
            return false;
        }

        isSnakeRenderVild.set(true);
        return true;
    }


    /**
     * Kills the player snake once and reports it through the callback with no killer. Because of
     * the null killer, the onKillAi branch cannot fire.
     */
    @CalculateThread
    public void onGameOverForTimeOver(IGameLifecycleHandle.GameOverReason gameOverReason) {
        SnakeInfo mineSnakeInfo = getMineSnakeInfo();
        if (mineSnakeInfo == null) {
            CrashLog.logException(new Exception("game_over_my_snake_null"));
            return;
        }

        // The alive check stops a repeat call, or a call after a normal death, from reporting the
        // player's death again.
        if (mineSnakeInfo.snakeStatus.isAlive()) {
            mineSnakeInfo.doDie();
            snakeLogicCallback.onSnakeKilled(ISnakeLogicCallback.KilledReason.KilledByTimeOver, mineSnakeInfo, null);
        }
    }


    // 进入这里的时候，所有的 render data不存在的，需要加载一次
    @RenderThread
    public void onPreloadResource() {
        // Bonus objects are loaded only when the bonus manager is valid, and boss objects only
        // when the boss is available as well. Food-floater and chest objects depend on their own
        // managers. Map objects are not loaded here because doBaseObjectRend loads them every
        // frame.
        foodObj.loadRenderData();
        specialFoodObj.loadRenderData();

        flagObj.loadRenderData();
        if (bonusManager.isValid()) {
            bbHoleObj.loadRenderData();
            nbFoodObj.loadRenderData();
            bNumObj.loadRenderData();
            bbObj.loadRenderData();
            doorBonusObj.loadRenderData();
            if (bonusManager.getBossManager().isAvailable()) {
                mBossObj.loadRenderData();
                mBossRewardObj.loadRenderData();
            }
        }
        if (mFoodFloaterManager.isValid()) {
            mFoodFloaterObj.loadRenderData();
        }
        if (mChestManager.isValid()) {
            mChestObj.loadRenderData();
            mChestFoodObj.loadRenderData();
        }
    }

    /**
     * Draws without loading, generating or swapping, so the frame shows whatever render data the
     * last swap left. Base objects are always drawn; the rest only when isSwitchCamera is true.
     */
    public void onlyRenderData(boolean isSwitchCamera) {
        // 绘制地图
        for (IGameObject gameObject : getBaseObjs()) {
            gameObject.doGameRender();
        }

        if (isSwitchCamera) {
            for (IGameObject gameObject : getAllObjs()) {
                gameObject.doGameRender();
            }
        }

    }


    /**
     * Frees render data and then releases each object in all four lists. Shared objects such as
     * mapObject or snakeGOGroup appear in several lists, so they receive these calls once per
     * list. The pool is shut down at the end.
     */
    public void release() {
        isSnakeRenderVild.set(false);
        for (IGameObject gameObject : allGameObjects) {
            gameObject.releaseRenderData();
            gameObject.release();
        }
        for (IGameObject gameObject : allBaseObjects) {
            gameObject.releaseRenderData();
            gameObject.release();
        }

        for (IGameObject gameObject : allBonusBaseObjects) {
            gameObject.releaseRenderData();
            gameObject.release();
        }

        for (IGameObject func : allBonusGameObjects) {
            func.releaseRenderData();
            func.release();
        }

        try {
            executorService.shutdown();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees only render data; objects and the pool stay usable. Clearing the flag makes
     * isSnakeRenderValid check the renderers again.
     */
    public void releaseRenderData() {
        isSnakeRenderVild.set(false);
        for (IGameObject gameObject : allGameObjects) {
            gameObject.releaseRenderData();
        }
        for (IGameObject gameObject : allBaseObjects) {
            gameObject.releaseRenderData();
        }

        for (IGameObject gameObject : allBonusBaseObjects) {
            gameObject.releaseRenderData();
        }

        for (IGameObject func : allBonusGameObjects) {
            func.releaseRenderData();
        }
    }


    /**
     * Clears the kill-info pool and all mesh data without touching snakes or other objects.
     */
    @CalculateThread
    public void resetData() {
        KillInfoPool.getInstance().clear();
        meshUtil.resetAll();
    }


    /**
     * Restarts a match: the render-valid flag is cleared first, then everything else runs under
     * renderLock so the render thread cannot swap half-reset data. Notifications here go to the
     * listener passed in, not the one given to the constructor. It always returns false.
     */
    @CalculateThread
    public boolean resetLogicData(int gameMode, Runnable runnable, final IGameStatusChangeListener listener) {
        long last = System.currentTimeMillis();
        isSnakeRenderVild.set(false);
        synchronized (renderLock) {
            // 初始化SnakeGroup
            GameConfig.factorCache.setCacheObject(1f);

            snakeGOGroup.restartGame(bonusManager, mChestManager, gameMode);
            foodObj.reset();
            specialFoodObj.checkInit();
            // Sends the initial prop, length, kill count and full rank to the listener right after
            // the snakes are rebuilt.
            listener.onSetGameProp(snakeGOGroup.getMineSnakeGObj().getSnakeInfo().getGamePropId());
            listener.onSnakeLengthChange(snakeGOGroup.getMineSnakeGObj().getSnakeInfo());
            listener.onKillAi(snakeGOGroup.getMineSnakeGObj().getSnakeInfo());
            listener.onRefreshRank(true, snakeGOGroup.getAllSnakeInfo());


            meshUtil.resetAll();
            extGroup.reset();
            killStyleObjGroup.reset();
            gfObjGroup.reset();
            floaterObj.reset();
            bbObj.reset();
            bbHoleObj.reset();
            nbFoodObj.reset();
            mBossObj.reset();
            mBossRewardObj.reset();
            mFoodFloaterObj.reset();
            mChestObj.reset();
            mChestFoodObj.reset();
            collisionUtil.reset();

            throughWallUtil.checkThroughWall();

            bonusManager.resetGuiInfo();

            gameObjectReporter.reset();

            // Restarts the 60-frame score cycle.
            turnNum = 0;

            logicProcessor.reset();

            // The runnable runs while renderLock is still held, so any swap waits until it
            // returns.
            if (runnable != null) {
                runnable.run();
            }
            return false;
        }
    }

    /**
     * Restores the player snake's status before its body and then reports the new length. Returns
     * false and logs when there is no player snake.
     */
    @CalculateThread
    public boolean revive() {
        SnakeInfo mMineSnakeInfo = getMineSnakeInfo();
        if (mMineSnakeInfo == null) {
            CrashLog.logException(new Exception("revive_my_snake_null"));
            return false;
        }
        mMineSnakeInfo.snakeStatus.revive();
        mMineSnakeInfo.doReviveSelf();
        listener.onSnakeLengthChange(mMineSnakeInfo);
        return true;
    }

    /**
     * Sets an orthographic view of half-width camera_left/factor and half-height
     * camera_top/factor. With factor 1 the bounds are ±camera_left. At about 0.85 after the death
     * zoom they are about 1.18 times wider, so more of the map is visible. The eye sits at z=20
     * looking toward z=0 with y up, which keeps the z=0 plane inside the near 1 and far 100 range.
     */
    public void updateMatrixState(PointF realObject) {
        MatrixState matrixState = glEngine.getMatrixState();
        matrixState.setProjectOrtho(-CoordUtil.camera_left / GameConfig.factor, CoordUtil.camera_left / GameConfig.factor, -CoordUtil.camera_top / GameConfig.factor, CoordUtil.camera_top / GameConfig.factor, 1, 100);

        MatrixState matrixState2 = glEngine.getMatrixState();
        matrixState2.setCamera(realObject.x, realObject.y, 20, realObject.x, realObject.y, 0, 0, 1, 0);
        glEngine.getMatrixState().calculateFinalMatrix();
    }

    /**
     * Render-thread half of the hand-off: reads the zoom and camera from the real side of the
     * caches and swaps object data only when snakes are to be drawn.
     */
    @RenderThread
    public void updateToRendData(boolean needRenderSnake) {
        synchronized (renderLock) {
            GameConfig.factor = GameConfig.factorCache.getRealObject();
            updateMatrixState(cameraPosition.getRealObject());
            if (needRenderSnake) {
                for (IGameObject gameObject : getAllObjs()) {
                    gameObject.swapToRendData();
                }
            }
        }
    }

    /**
     * Moves this frame's calculated camera, zoom and object data onto the swap side for every
     * object in the current list, whatever the render flag. It must run between
     * doCalculateForRender and updateToRendData.
     */
    public void updateToRendDataCache() {
        synchronized (renderLock) {
            cameraPosition.update();
            GameConfig.factorCache.update();
            for (IGameObject gameObject : getAllObjs()) {
                gameObject.swapToRendDataCache();
            }
        }
    }


    /**
     * Base objects skip the calculate thread entirely and run their whole cycle here on every
     * call.
     */
    @RenderThread
    private void doBaseObjectRend() {
        for (IGameObject gameObject : getBaseObjs()) {
            gameObject.loadRenderData();
            gameObject.generateRendData();
            gameObject.swapToRendDataCache();
            gameObject.swapToRendData();
            gameObject.doGameRender();
        }
    }

    /**
     * Chosen on each call, so a change of bonus state between two calls switches lists.
     */
    private List<IGameObject> getAllObjs() {
        return bonusManager.inBonus() ? allBonusGameObjects : allGameObjects;
    }

    private List<IGameObject> getBaseObjs() {
        return bonusManager.inBonus() ? allBonusBaseObjects : allBaseObjects;
    }

    /**
     * Order matters: meshUtil and bonusManager come first, because later objects take meshUtil or
     * bonusManager's models. collisionUtil and snakeGOGroup need each other, so the group is set
     * on collisionUtil after both exist. protectionObjGroup needs the snakes' info list.
     */
    public GameObjectManager(GLEngine glEngine, SKViewModelProvider provider, IGameStatusChangeListener listener) {
        this.glEngine = glEngine;
        this.mGameVMProvider = provider;
        this.listener = listener;
        this.gameObjectReporter = new GameObjectReporter(this);

        meshUtil = new MeshUtil();
        mFoodFloaterManager = new FoodFloaterManager(this);
        mChestManager = new ChestManager(this);

        bonusManager = new BonusManager(this);
        bbHoleObj = new BHoleObj(glEngine, bonusManager.mResModel);
        bbObj = new BBObj(meshUtil, glEngine, bonusManager.mResModel);
        nbFoodObj = new NBFoodObj(meshUtil, bonusManager, glEngine);
        bNumObj = new BNumObj(glEngine);


        extGroup = new ExtGroup(meshUtil, glEngine);
        foodObj = new FoodObj(meshUtil, glEngine);
        specialFoodObj = new SpecialFoodObj(meshUtil, glEngine);
        killStyleObjGroup = new KillStyleObjGroup(glEngine, meshUtil);
        mapObject = new MapObject(glEngine);
        mapBorderObject = new MapBorderObject(glEngine, bonusManager.model.bonusWidth, bonusManager.model.bonusHeight);
        mapBonusObject = new BonusMapObj(glEngine, bonusManager.model.bonusWidth, bonusManager.model.bonusHeight);
        doorBonusObj = new DoorBonusObj(glEngine, bonusManager.model.bonusWidth, bonusManager.model.bonusHeight);

        throughWallUtil = new ThroughWallUtil(this);
        collisionUtil = new CollisionUtil(meshUtil, extGroup, killStyleObjGroup, bonusManager, mFoodFloaterManager, throughWallUtil);
        snakeGOGroup = new SnakeGOGroup(glEngine, extGroup, collisionUtil, meshUtil);
        collisionUtil.setSnakeGOGroup(snakeGOGroup);
        DebugAIInfoProxy.getDebugCanvas().setGlEngine(glEngine);

        protectionObjGroup = new ProtectionObjGroup(snakeGOGroup.getAllSnakeInfo(), glEngine);
        floaterObj = new FloaterObj(meshUtil, glEngine);
        gfObjGroup = new GFObjGroup(glEngine);
        flagObj = new FlagObj(glEngine);
        mBossObj = new BossObj(glEngine, meshUtil, bonusManager.getBossManager().mBossResModel);
        mBossRewardObj = new BossRewardObj(glEngine, meshUtil);

        mFoodFloaterObj = new FoodFloaterObj(glEngine, meshUtil, mFoodFloaterManager);
        mChestObj = new ChestObj(glEngine, meshUtil, mChestManager);
        mChestFoodObj = new ChestFoodObj(glEngine, meshUtil, mChestManager);

        logicProcessor = new GameLogicProcessor(this);

        debugObjectGroup = new DebugObjectGroup(glEngine, meshUtil);


        // List order is update and draw order. In bonus mode, mapBonusObject is drawn between the
        // map and its border.
        allBaseObjects.add(mapObject);
        allBaseObjects.add(mapBorderObject);

        allGameObjects.add(foodObj);
        allGameObjects.add(specialFoodObj);
        allGameObjects.add(extGroup);
        allGameObjects.add(killStyleObjGroup);
        allGameObjects.add(floaterObj);
        allGameObjects.add(mFoodFloaterObj);
        allGameObjects.add(gfObjGroup);
        allGameObjects.add(snakeGOGroup);
        allGameObjects.add(protectionObjGroup);
        allGameObjects.add(mBossObj);
        allGameObjects.add(mBossRewardObj);
        allGameObjects.add(flagObj);
        allGameObjects.add(debugObjectGroup);

        // init 彩蛋
        allBonusBaseObjects.add(mapObject);
        allBonusBaseObjects.add(mapBonusObject);
        allBonusBaseObjects.add(mapBorderObject);

        allBonusGameObjects.add(bbHoleObj);// 黑洞
        allBonusGameObjects.add(foodObj);
        allBonusGameObjects.add(specialFoodObj);
        allBonusGameObjects.add(nbFoodObj);
        allBonusGameObjects.add(extGroup);
        allBonusGameObjects.add(killStyleObjGroup);// 击杀样式绘制
        allBonusGameObjects.add(bbObj);
        allBonusGameObjects.add(floaterObj);
        allBonusGameObjects.add(mFoodFloaterObj);
        allBonusGameObjects.add(gfObjGroup);
        allBonusGameObjects.add(snakeGOGroup);
        allBonusGameObjects.add(protectionObjGroup);
        allBonusGameObjects.add(mBossObj);
        allBonusGameObjects.add(mBossRewardObj);
        allBonusGameObjects.add(flagObj);
        allBonusGameObjects.add(doorBonusObj);
        allBonusGameObjects.add(bNumObj);
        allBonusGameObjects.add(debugObjectGroup);

        // The chest objects are only in the bonus game list. Outside bonus mode they are not
        // loaded, swapped or drawn through these lists.
        allBonusGameObjects.add(mChestObj);
        allBonusGameObjects.add(mChestFoodObj);

        // Examples: 1 processor gives 1 thread, 3 give 3, and 8 are capped at 4.
        int processors = Runtime.getRuntime().availableProcessors();
        if (processors < 2) {
            threadNum = 1;
        } else if (processors >= 4) {
            threadNum = 4;
        } else {
            threadNum = processors;
        }
        executorService = Executors.newFixedThreadPool(threadNum); // 线程数为 1 到 4，取决于处理器数量
    }


    public SnakeGOGroup getSnakeGOGroup() {
        return snakeGOGroup;
    }

    public GFObjGroup getGFObjGroup() {
        return gfObjGroup;
    }

    public FloaterObj getFloaterObj() {
        return floaterObj;
    }

    public BossObj getBossObj() {
        return mBossObj;
    }

    public BonusManager getBonusManager() {
        return bonusManager;
    }

    public GLEngine getGlEngine() {
        return glEngine;
    }

    public ChestManager getChestManager() {
        return mChestManager;
    }

    public FoodFloaterManager getFoodFloaterManager() {
        return mFoodFloaterManager;
    }

    public FlagObj getFlagObj() {
        return flagObj;
    }

    public CollisionUtil getCollisionUtil() {
        return collisionUtil;
    }

    public FoodFloaterObj getFoodFloaterObj() {
        return mFoodFloaterObj;
    }

    public MeshUtil getMeshUtil() {
        return meshUtil;
    }

    public ThroughWallUtil getThroughWallUtil() {
        return throughWallUtil;
    }

    /**
     * Delegates to the map object.
     */
    public int getCurrentMapBgId() {
        return mapObject.getBgId();
    }

    /**
     * Returns the provider given to the constructor.
     */
    public SKViewModelProvider ofProvider() {
        return mGameVMProvider;
    }

    public void reloadMapTexture() {
        mapObject.reloadMapTexture();
    }
}
