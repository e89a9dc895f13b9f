/*
 * Immutable record of one eating event: the eaten floater, whether it was the first eat, a scale,
 * a double-score flag and a running eaten count. All five values are fixed at construction, and
 * only getters read them afterward.
 */
package com.talvavia.snake.model.entity.game.foodfloater;

public class EatFoodFloater {
    private final boolean mIsFirstEat;
    private final FoodFloater mFoodFloater;
    private final float mScale;
    private final boolean mDoubleScoreBuf;
    private final int mAteTotalNum;

    /**
     * The last parameter shares the field's name, so the this. prefix is what stores it into the
     * field.
     */
    public EatFoodFloater(boolean firstEat, FoodFloater floater, float scale, boolean doubleScoreBuf, int mAteTotalNum) {
        this.mIsFirstEat = firstEat;
        this.mFoodFloater = floater;
        this.mScale = scale;
        this.mDoubleScoreBuf = doubleScoreBuf;
        this.mAteTotalNum = mAteTotalNum;
    }

    /**
     * 获取当前食物已食用个数
     */
    public int getAteTotalNum() {
        return mAteTotalNum;
    }

    public FoodFloater getFoodFloater() {
        return mFoodFloater;
    }

    public float getScale() {
        return mScale;
    }

    public boolean hasDoubleScoreBuf() {
        return mDoubleScoreBuf;
    }

    public boolean isFirstEat() {
        return mIsFirstEat;
    }
}
