/*
 * Tracks the wave timing for food floaters: it counts frames down to the next wave and picks that
 * wave's interval, kind count, floater count and spawn range from the refresh config lists. Each
 * frame the manager calls onFrame and reads mState. On NONE it calls onResetRefreshWave to load
 * the next wave. On REFRESHED it spawns the wave and then calls onWaveRefreshed, so the following
 * reset selects the next list entry.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.foodfloater;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.foodfloater.FoodFloaterConfig;

import java.util.List;

/**
 * 食物浮游物数据
 * 后续需要保证所有字段线程安全
 */
public class FoodFloaterDataModel {

    /**
     * Converts the configured floating range into GL size in resetFrameData.
     */
    private final PosController mPosController;

    /**
     * Set by onFrame: NONE when no countdown is running, PREPARE_REFRESH while counting, REFRESHED
     * on the frame the countdown reaches zero.
     */
    public static final int STATE_FLOATER_NONE = 0;
    public static final int STATE_FLOATER_PREPARE_REFRESH = 1;
    public static final int STATE_FLOATER_REFRESHED = 2;
    /**
     * Once the config lists run out, waves loop over at most this many trailing entries.
     */
    private static final int FLOATER_REFRESH_CYCLE_COUNT = 3;

    //模型是否有效，上层可以直接判断该字段，跳过后续逻辑
    public boolean mValid = false;

    //后面如果数据复杂，抽象成FoodFloaterRefreshData，对应每一波刷新数据
    public int mRefreshFrame;
    /**
     * Volatile, so a thread other than the one calling onFrame sees the latest state.
     */
    public volatile int mState = STATE_FLOATER_NONE;
    public int mRefreshFloaterKind;
    public int mRefreshFloaterNum;
    public double mRefreshFloaterRange;

    /**
     * Number of waves spawned since the last reset; it is the index into the refresh lists.
     */
    public int mTotalRefreshCount;

    public FoodFloaterDataModel(PosController mPosController) {
        this.mPosController = mPosController;
    }

    /**
     * Takes every per-wave value from the same index, so floatingKind and floatingNum must be at
     * least as long as refreshInterval.
     */
    private void resetFrameData(FoodFloaterConfig foodFloaterConfig, int index) {
        FoodFloaterConfig.FloatingRefreshConfig floatingRefreshConfig = foodFloaterConfig.floatingRefreshConfig;
        List<Integer> refreshIntervalList = floatingRefreshConfig.refreshInterval;
        List<Integer> floatingKindList = floatingRefreshConfig.floatingKind;
        List<Integer> floatingNumList = floatingRefreshConfig.floatingNum;
        // 刷新间隔以秒配置，按每秒60帧换算
        mRefreshFrame = refreshIntervalList.get(index) * 60;
        mRefreshFloaterKind = floatingKindList.get(index);
        mRefreshFloaterNum = floatingNumList.get(index);
        // Divided by the same factor as the floater radius, so range and radius share one scale.
        mRefreshFloaterRange = mPosController.toGlSize(floatingRefreshConfig.floatingRange) / GameConfig.factorCache.getCacheObject();
    }

    public void onFrame() {
        // A countdown that is already zero reports NONE, which prompts the manager to load the
        // next wave.
        if (mRefreshFrame > 0) {
            mRefreshFrame--;
            if (mRefreshFrame == 0) {
                mState = STATE_FLOATER_REFRESHED;
            } else {
                mState = STATE_FLOATER_PREPARE_REFRESH;
            }
        } else {
            mState = STATE_FLOATER_NONE;
        }
    }

    public void onResetRefreshWave(FoodFloaterConfig foodFloaterConfig) {
        int refreshIntervalSize = foodFloaterConfig.floatingRefreshConfig.refreshInterval.size();
        if (mTotalRefreshCount >= refreshIntervalSize) {
            // For example, 5 intervals and a count of 7 give recycleCount 3 and start 2, so the
            // index is 2 + 5 % 3 = 4; a count of 5 gives index 2.
            int recycleCount = Math.min(refreshIntervalSize, FLOATER_REFRESH_CYCLE_COUNT);
            int cycleStartIndex = refreshIntervalSize - recycleCount;
            resetFrameData(foodFloaterConfig, cycleStartIndex + (mTotalRefreshCount - cycleStartIndex) % recycleCount);
        } else {
            resetFrameData(foodFloaterConfig, mTotalRefreshCount);
        }
    }

    /**
     * Clearing the count restarts the waves from the first list entry.
     */
    public void reset() {
        mRefreshFrame = 0;
        mState = STATE_FLOATER_NONE;
        mTotalRefreshCount = 0;
        mRefreshFloaterKind = 0;
        mRefreshFloaterNum = 0;
        mRefreshFloaterRange = 0;
    }

    public void onWaveRefreshed() {
        mTotalRefreshCount++;
    }
}
