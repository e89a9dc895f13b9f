/*
 * Base class for the snake logic processors: it holds the GameObjectManager, a single-thread
 * executor, a Random, warning and border distances in GL units, and a pool of reusable SnakeInfo
 * objects. The constructor starts filling the pool on the compute scheduler, so getSnakeInfo may
 * run before any entry exists and then builds a fresh one. doLogic only advances turnNum, and
 * reset sets it back to zero.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor;

import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.ReviveMeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeFactory;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ILogicProcessor {

    //对象池
    private List<SnakeInfo> snakePools = new ArrayList<>();

    protected ExecutorService executor = Executors.newSingleThreadExecutor();
    protected Random random = new Random();
    protected GLRect selfWarnRect = new GLRect();

    protected float warnDis;
    protected float borderPadding;

    protected GameObjectManager manager;
    protected ReviveMeshUtil reviveMeshUtil;

    public int turnNum = 0;

    protected List<SnakeGObj> allSnakeObj = new ArrayList<>();

    public ILogicProcessor(GameObjectManager manager) {
        this.manager = manager;
        reviveMeshUtil = new ReviveMeshUtil();
        warnDis = CoordUtil.screenSize2GLSize(100);
        borderPadding = CoordUtil.screenSize2GLSize(50);
        // Called after manager is assigned because the background fill reads manager's snake
        // environment.
        initSnakePool();
    }

    /**
     * Takes from the front of the pool under its lock; the factory fallback runs outside the lock.
     */
    protected SnakeInfo getSnakeInfo() {
        synchronized (snakePools) {
            if (snakePools.size() > 0) {
                return snakePools.remove(0);
            }
        }
        return SnakeFactory.createSnakeInfo(null, manager.getSnakeGOGroup().getSnakeEnvironment());
    }

    protected void pushSnakeInfo(SnakeInfo snakeInfo) {
        if (snakeInfo == null) {
            return;
        }
        synchronized (snakePools) {
            // Discards the object when more than 20 are pooled; the check and the add share the
            // lock, so two pushes cannot both pass the same check.
            if (snakePools.size() > 20) {
                return;
            }
            snakePools.add(snakeInfo);
        }
    }

    //初始化对象池
    private void initSnakePool() {
        // Builds 20 entries off the calling thread; each is created outside the lock and added
        // under it, so getSnakeInfo can take entries while the fill is still running.
        RxSchedulers.runCompute(() -> {
            int count = 0;
            while (count < 20) {
                SnakeInfo info = SnakeFactory.createSnakeInfo(null, manager.getSnakeGOGroup().getSnakeEnvironment());
                synchronized (snakePools) {
                    snakePools.add(info);
                    count++;
                }
            }
        });
    }

    public void doLogic(ISnakeLogicCallback callback) {
        turnNum++;
    }

    public void reset() {
        turnNum = 0;
    }
}
