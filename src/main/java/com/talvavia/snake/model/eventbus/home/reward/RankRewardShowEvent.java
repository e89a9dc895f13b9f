/*
 * Bundles a list of ranked friend entries with reward info for a reward display; the constructor
 * stores both references as given, with no copying or null checks.
 */
package com.talvavia.snake.model.eventbus.home.reward;

import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankRewardInfo;

import java.util.List;

/********************************
 *
 * 功能描述: 排行榜奖赏显示
 ********************************/
public class RankRewardShowEvent {
    public List<RankFriendInfo> scoreInfos;
    public RankRewardInfo rewardInfo;

    public RankRewardShowEvent(List<RankFriendInfo> scoreInfos, RankRewardInfo rewardInfo) {
        this.scoreInfos = scoreInfos;
        this.rewardInfo = rewardInfo;
    }
}
