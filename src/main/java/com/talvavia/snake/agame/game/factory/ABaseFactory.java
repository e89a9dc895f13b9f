/*
 * Base for factories that reuse APointInfo objects through two separate last-in-first-out pools
 * and draw only what lies near the view. Subclasses override createNewPointInfo and
 * createNewPointInfoSecond to build objects when a pool is empty, and onDraw to render. draw
 * recomputes windowRect from the render centre first, so the isNeedCropPoint checks made in onDraw
 * use the current frame's view. Objects receive the onPushToRecyclerPool and onPopFromRecyclerPool
 * hooks when entering and leaving a pool.
 */
package com.talvavia.snake.agame.game.factory;

import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.point.APointInfo;

import java.util.ArrayList;

public abstract class ABaseFactory {
    protected ArrayList<APointInfo> recyclerPool = new ArrayList<APointInfo>();
    protected ArrayList<APointInfo> recyclerPoolSecond = new ArrayList<APointInfo>();
    /**
     * With Integer.MAX_VALUE the pools are unbounded unless a subclass lowers these. The check is
     * size > cap, so a pool can hold cap + 1 entries.
     */
    protected int recyclerPoolSize = Integer.MAX_VALUE;
    protected int recyclerPoolSecondSize = Integer.MAX_VALUE;

    protected AGameRender gameRender;

    public ABaseFactory(AGameRender gameRender) {
        this.gameRender = gameRender;
    }

    protected ARect windowRect = new ARect(0, 0, 0, 0);

    // pool
    protected <T extends APointInfo> void pushToRecycler(T t) {
        // When the pool is over its cap, the object is discarded without its hook being called.
        if (recyclerPool.size() > recyclerPoolSize) return;
        t.onPushToRecyclerPool();
        recyclerPool.add(t);
    }
    
    protected <T extends APointInfo> void pushToRecyclerSecond(T t) {
        if (recyclerPoolSecond.size() > recyclerPoolSecondSize) return;
        t.onPushToRecyclerPool();
        recyclerPoolSecond.add(t);
    }

    @SuppressWarnings("unchecked")
    protected <T extends APointInfo> T popFromRecycler() {
        if (recyclerPool.isEmpty()) {
            return createNewPointInfo();
        }
        // Removing from the end keeps the pool last-in-first-out and avoids shifting the
        // ArrayList.
        APointInfo ret = recyclerPool.remove(recyclerPool.size() - 1);
        ret.onPopFromRecyclerPool();
        return (T) ret;
    }

    @SuppressWarnings("unchecked")
    protected <T extends APointInfo> T popFromRecyclerSecond() {
        if (recyclerPoolSecond.isEmpty()) {
            return createNewPointInfoSecond();
        }
        APointInfo ret = recyclerPoolSecond.remove(recyclerPoolSecond.size() - 1);
        ret.onPopFromRecyclerPool();
        return (T) ret;
    }

    public void clearRecycler() {//包括recyclerPool和recyclerPoolSecond
        recyclerPool.clear();
        recyclerPoolSecond.clear();
    }

    /**
     * The defaults throw, so popping from an empty pool fails unless the subclass overrides the
     * matching creator.
     */
    protected <T extends APointInfo> T createNewPointInfo() {
        throw new RuntimeException("Need to be Override!");
    }
    
    protected <T extends APointInfo> T createNewPointInfoSecond() {
        throw new RuntimeException("Need to be Override!");
    }

    public abstract void reset();

    public void draw() {
        prepareWindowRect();
        onDraw();
    }

    protected abstract void onDraw();

    protected void prepareWindowRect() {
        // The world y axis points up here: top is centerY plus the half height and bottom is
        // centerY minus it. Half-screen sizes are divided by AGameConfig.factor to become world
        // units.
        windowRect.set(gameRender.centerX - ACoordUtil.screen_half_width / AGameConfig.factor, gameRender.centerY + ACoordUtil.screen_half_height / AGameConfig.factor, gameRender.centerX + ACoordUtil.screen_half_width / AGameConfig.factor, gameRender.centerY - ACoordUtil.screen_half_height / AGameConfig.factor);
    }

    public boolean isNeedCropPoint(double x, double y, double r) {
        // A point is cropped only when its whole circle of radius r lies outside the window. With
        // left 0, x = -3 and r = 5, x + r is 2, so the point is kept.
        if (x + r < windowRect.left || x - r > windowRect.right || y - r > windowRect.top || y + r < windowRect.bottom) {
            return true;
        }
        return false;
    }

    public boolean isNeedCropPoint(APointInfo pointInfo) {
        if (pointInfo.x + pointInfo.r < windowRect.left || pointInfo.x - pointInfo.r > windowRect.right || pointInfo.y - pointInfo.r > windowRect.top || pointInfo.y + pointInfo.r < windowRect.bottom) {
            return true;
        }
        return false;
    }
}
