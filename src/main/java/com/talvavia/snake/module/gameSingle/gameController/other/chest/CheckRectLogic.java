/*
 * Watches whether the player's own snake body has closed a ring around the chest and, when it has,
 * opens the chest. A flood fill runs on a single worker thread. It starts from the four cells just
 * outside the snake body's bounding box and spreads through cells without snake body. If it never
 * reaches any of the chest's four corner cells, the chest counts as enclosed. The worker only sets
 * a volatile flag. The next checkRect call on the calculation thread reads that flag, changes the
 * chest state and hands out the reward, so setChestRect must run before checks can succeed.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.chest;

import android.graphics.Point;

import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.calculate.CalMeshUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CheckRectLogic {
    private GameObjectManager gameObjectManager;
    private ChestDataModel chestDataModel;
    private CalMeshUtil calMeshUtil;
    /**
     * Grid cells (column, row) of the chest's corners, filled by setChestRect; the fill returns
     * false while they are null.
     */
    Point chestIndex1;
    Point chestIndex2;//chestIndex1的左下
    Point chestIndex3;//chestIndex1的右上
    Point chestIndex4;//chestIndex1的右下

    /**
     * Cells the fill has already visited, including body cells it touched but could not pass
     * through. android.graphics.Point compares by x and y, so equal cells match in the set.
     */
    private final HashSet<Point> cachePoint = new HashSet<>();
    private final LinkedList<Point> queue = new LinkedList<>();
    /**
     * One worker thread, so only one fill runs at a time and the shared queue and cachePoint are
     * used by it alone.
     */
    private final ExecutorService executors = Executors.newSingleThreadExecutor();
    private Future currentTask;
    /**
     * Set by the worker; the next checkRect, on the calculation thread, acts on it.
     */
    private volatile boolean enclosed;
    private final Runnable checkRectTask = () -> {
        long begin = System.currentTimeMillis();
        boolean result = doCheckSnakeRect();
        LogUtils.d("CheckRectLogic", "check rect task consume: " + (System.currentTimeMillis() - begin) + "ms");
        // The fill runs off the calculation thread, so it only records its result; the state and
        // the snake are changed by checkRect on the calculation thread.
        enclosed = result;
    };

    public CheckRectLogic(GameObjectManager gameObjectManager, ChestDataModel chestDataModel) {
        this.gameObjectManager = gameObjectManager;
        this.chestDataModel = chestDataModel;
    }


    // 从蛇身矩形外围开始填充无蛇身的网格，若到达不了宝箱四角，则宝箱被蛇身包围
    private boolean doCheckSnakeRect() {
        SnakeInfo snakeInfo = gameObjectManager.getMineSnakeInfo();
        queue.clear();
        cachePoint.clear();
        // Clearing happens before this early return, so no state from an earlier run is left
        // behind.
        if (snakeInfo == null || chestIndex1 == null) {
            return false;
        }
        GLRect snakeRect = snakeInfo.getBodyRect();
        int min_x = getCalMeshUtil().getColumn(snakeRect.left);
        int max_x = getCalMeshUtil().getColumn(snakeRect.right);
        int min_y = getCalMeshUtil().getRow(snakeRect.top);
        int max_y = getCalMeshUtil().getRow(snakeRect.bottom);

        // If a chest corner lies outside the body box grown by one cell, the body cannot surround
        // it, so the fill is skipped.
        if (chestIndex1.x < min_x - 1 || chestIndex1.x > max_x + 1 || chestIndex1.y < min_y - 1 || chestIndex1.y > max_y + 1) {
            return false;
        }
        if (chestIndex4.x < min_x - 1 || chestIndex4.x > max_x + 1 || chestIndex4.y < min_y - 1 || chestIndex4.y > max_y + 1) {
            return false;
        }

        Point p1 = new Point(min_x - 1, min_y - 1);
        Point p2 = new Point(max_x + 1, min_y - 1);
        Point p3 = new Point(min_x - 1, max_y + 1);
        Point p4 = new Point(max_x + 1, max_y + 1);
        queue.add(p1);
        queue.add(p2);
        queue.add(p3);
        queue.add(p4);

        // Each bound test below keeps the fill inside the grown box. For example, a left step is
        // allowed only when it lands at min_x or further right. A step onto a visited cell is
        // ignored, and the first corner reached ends the search.
        while (queue.size() > 0) {
            Point p = queue.pop();

            Point np = new Point(p.x - 1, p.y);
            if (np.x >= min_x && resolveIndex(np)) {
                return false;
            }

            np = new Point(p.x + 1, p.y);
            if (np.x <= max_x && resolveIndex(np)) {
                return false;
            }

            np = new Point(p.x, p.y - 1);
            if (np.y >= min_y && resolveIndex(np)) {
                return false;
            }

            np = new Point(p.x, p.y + 1);
            if (np.y <= max_y && resolveIndex(np)) {
                return false;
            }
        }

        // Reached only when no corner was touched during the fill. These tests check the visited
        // set once more before reporting the chest enclosed.
        if (cachePoint.contains(chestIndex1)) return false;
        if (cachePoint.contains(chestIndex2)) return false;
        if (cachePoint.contains(chestIndex3)) return false;
        if (cachePoint.contains(chestIndex4)) return false;
        return true;
    }

    /**
     * Fetched lazily on first use and then reused by both the calculation thread and the worker.
     */
    private CalMeshUtil getCalMeshUtil() {
        if (calMeshUtil == null) {
            calMeshUtil = gameObjectManager.getMeshUtil().getCalMeshUtil();
        }
        return calMeshUtil;
    }

    /**
     * Queues the cell only when it is free of snake body. The cell is marked visited either way,
     * so a chest corner lying on the body right next to the open area still counts as reached.
     * Returns true once any corner is in the visited set.
     */
    private boolean resolveIndex(Point np) {
        if (cachePoint.contains(np)) {
            return false;
        }
        if (!getCalMeshUtil().hasSnakeInMesh(np.x, np.y)) {
            queue.add(np);
        }
        cachePoint.add(np);
        // 外围区域能连通到宝箱的任一角点，说明宝箱未被蛇身包围
        if (cachePoint.contains(chestIndex1) || cachePoint.contains(chestIndex2) || cachePoint.contains(chestIndex3) || cachePoint.contains(chestIndex4)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A finished check that found the chest enclosed opens a chest still closed and gives its food.
     * Otherwise an unfinished earlier check is cancelled before a new one is queued; if submitting
     * throws, this round is skipped.
     */
    public void checkRect() {
        if (enclosed && chestDataModel.state == ChestDataModel.StateChestClosed) {
            enclosed = false;
            chestDataModel.setState(ChestDataModel.StateChestOpening);
            gameObjectManager.getChestManager().refreshChestFood();
            return;
        }
        try {
            if (this.currentTask != null && !this.currentTask.isDone()) {
                this.currentTask.cancel(true);
            }
            // Submitting only queues the fill; its outcome is read on a later call, which
            // ChestManager makes every five frames while the chest is closed.
            this.currentTask = this.executors.submit(checkRectTask);
        } catch (Exception ignore) {
        }
    }


    /**
     * Converts the chest's GL rectangle into mesh cells and clears enclosed, so a result computed
     * for the previous chest position cannot open this one.
     */
    public void setChestRect(GLRect chestRect) {
        int min_x = getCalMeshUtil().getColumn(chestRect.left);
        int max_x = getCalMeshUtil().getColumn(chestRect.right);
        int min_y = getCalMeshUtil().getRow(chestRect.top);
        int max_y = getCalMeshUtil().getRow(chestRect.bottom);

        chestIndex1 = new Point(min_x, min_y);
        chestIndex2 = new Point(min_x, max_y);
        chestIndex3 = new Point(max_x, min_y);
        chestIndex4 = new Point(max_x, max_y);
        enclosed = false;
    }
}
