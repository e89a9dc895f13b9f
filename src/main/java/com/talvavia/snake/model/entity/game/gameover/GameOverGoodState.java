/*
 * Holds two int state codes, one for the like action and one for follow, and answers yes/no
 * questions about them by comparing a field with its constants. stateGood starts at
 * GoodStateUndone (1). stateFollow starts at 0, which matches none of the four follow constants.
 */
package com.talvavia.snake.model.entity.game.gameover;

/**
 * Description: 对战结算页 点赞/关注状态
 */
public class GameOverGoodState {
    /**
     * Any value other than 1 or 2, for example 0, makes both isGoodDone and isGoodStateUndone
     * return false.
     */
    public int stateGood = 1;   // 点赞 状态
    public static final int GoodStateUndone = 1;
    public static final int GoodStateDone = 2;

    public int stateFollow;   // 关注 状态
    public static final int FollowedAuto = 1;
    public static final int FollowedPress = 2;
    public static final int FollowedBefore = 3;
    public static final int UnFollowed = 4;

    // 已点过赞
    public boolean isGoodDone() {
        return stateGood == GoodStateDone;
    }

    public boolean isGoodStateUndone() {
        return stateGood == GoodStateUndone;
    }

    // 主动关注
    public boolean isFollowedPress() {
        return stateFollow == FollowedPress;
    }

    // 之前关注过
    public boolean isFollowedBefore() {
        return stateFollow == FollowedBefore;
    }

    // 自动关注
    public boolean isFollowedAuto() {
        return stateFollow == FollowedAuto;
    }

    // 未关注
    public boolean isUnFollowed() {
        return stateFollow == UnFollowed;
    }

    /**
     * Zero is the default of an unset int, so true here means stateFollow was never given one of
     * the codes 1 to 4.
     */
    public boolean isInvalidFollowState() {
        return stateFollow == 0;
    }
}
