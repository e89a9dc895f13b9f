/*
 * Event for refreshing reward slots; NewPlayerSingleRewardView greys out a slot when taskInfo's id
 * matches it and the state is 1.
 */
package com.talvavia.snake.module.reward.newplayerreward;

import com.talvavia.snake.model.entity.game.NewMeetupInfo;

public class RefreshRewardAdapterEvent {
    public NewMeetupInfo meetupInfo;
    public NewMeetupInfo.NewMeetupTaskInfo taskInfo;

    public RefreshRewardAdapterEvent(NewMeetupInfo meetupInfo,
                                     NewMeetupInfo.NewMeetupTaskInfo taskInfo) {
        this.meetupInfo = meetupInfo;
        this.taskInfo = taskInfo;
    }
}
