/*
 * Wraps a list of team voice entries for subscribers. The reference is stored and returned as
 * given, so a null list or later edits reach every reader.
 */
package com.talvavia.snake.model.eventbus.champion;

import com.talvavia.snake.model.entity.game.TeamVoiceInfo;

import java.util.List;

public class TeamVoiceEvent {

    private final List<TeamVoiceInfo> data;

    public TeamVoiceEvent(List<TeamVoiceInfo> data) {
        this.data = data;
    }

    public List<TeamVoiceInfo> getData() {
        return data;
    }

}
