/*
 * Wraps a FloatingConfig entry with a mutable unlock flag. Every getter except getRate and
 * isUnLock reads straight from the config. The flag starts false, so getRate returns lockRate
 * until setIsUnLock(true) is called.
 */
package com.talvavia.snake.model.entity.game.foodfloater;

import com.talvavia.snake.module.game.snake.foodfloater.FoodFloaterConfig;

public class FoodFloater {
    private final FoodFloaterConfig.FloatingConfig mFloatingConfig;
    private boolean mIsUnLock;

    public FoodFloater(FoodFloaterConfig.FloatingConfig floatingConfig) {
        mFloatingConfig = floatingConfig;
    }

    public int getAddScore() {
        return mFloatingConfig.addScore;
    }

    public int getFirstAddScore() {
        return mFloatingConfig.firstAddScore;
    }

    public int getId() {
        return mFloatingConfig.id;
    }

    public String getName() {
        return mFloatingConfig.name;
    }

    public int getRate() {
        return mIsUnLock ? mFloatingConfig.unlockRate : mFloatingConfig.lockRate;
    }

    public float getScale() {
        return mFloatingConfig.imgScale;
    }

    /**
     * inAllMap, inBonusMap and inEndlessMap test one map value against 0, 2 and 1, so for any
     * config at most one of them is true.
     */
    public boolean inAllMap() {
        return mFloatingConfig.map == 0;
    }

    /**
     * 是否在红包挑战出现
     */
    public boolean inBonusMap() {
        return mFloatingConfig.map == 2;
    }

    /**
     * 是否在无尽模式出现
     */
    public boolean inEndlessMap() {
        return mFloatingConfig.map == 1;
    }

    public boolean isUnLock() {
        return mIsUnLock;
    }

    /**
     * Only this call changes what getRate returns, and it has no effect on the shared config.
     */
    public void setIsUnLock(boolean unLock) {
        mIsUnLock = unLock;
    }
}
