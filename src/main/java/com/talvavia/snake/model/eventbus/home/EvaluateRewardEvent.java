/*
 * Holds a RewardInfo list, stored by reference exactly as the constructor receives it, null
 * included.
 */
package com.talvavia.snake.model.eventbus.home;

import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class EvaluateRewardEvent {
    public List<RewardInfo> list;

    public EvaluateRewardEvent(List<RewardInfo> list) {
        this.list = list;
    }
}
