/*
 * Carries the updated endless reward progress and the task record that changed, posted on the
 * default EventBus once a paid claim marks a task claimed.
 */
package com.talvavia.snake.module.reward.endlessreward.eventbus;

import com.talvavia.snake.model.entity.game.EndlessRewardInfo;

public class RefreshRewardEvent {
     public EndlessRewardInfo endlessRewardInfo;
     public EndlessRewardInfo.TaskInfo taskInfo;

     public RefreshRewardEvent(EndlessRewardInfo endlessRewardInfo, EndlessRewardInfo.TaskInfo taskInfo) {
        this.endlessRewardInfo = endlessRewardInfo;
        this.taskInfo = taskInfo;
     }
}
