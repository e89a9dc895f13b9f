/*
 * Carries season reward info plus a flag for adding the rank invitation screen afterwards; the
 * flag starts false and neither constructor sets it.
 */
package com.talvavia.snake.model.eventbus.home.reward;

import com.talvavia.snake.model.entity.game.SeasonRewardInfo;

/**
 * 赛季奖励展示
 */
public class SeasonRewardShowEvent {

    public SeasonRewardInfo seasonRewardInfo;
    public boolean needShowRankReward = false;      // 是否需要在赛季奖励后加上排行榜的邀请界面

    public SeasonRewardShowEvent() {
    }

    public SeasonRewardShowEvent(SeasonRewardInfo seasonRewardInfo) {
        this.seasonRewardInfo = seasonRewardInfo;
    }
}
