/*
 * Event that collects TeamPosInfo entries. Each add call builds one entry from a clan name and a
 * degree and appends it, so the list keeps call order and keeps duplicates.
 */
package com.talvavia.snake.online.eventbus.event.team;

import com.talvavia.snake.online.eventbus.entity.team.TeamPosInfo;

import java.util.ArrayList;
import java.util.List;

public class TeamPosEvent {

    public List<TeamPosInfo> posInfos;

    public TeamPosEvent() {
        posInfos = new ArrayList<TeamPosInfo>();
    }

    public void add(String clanName, int degree){
        TeamPosInfo teamPosInfo = new TeamPosInfo();
        teamPosInfo.name = clanName;
        teamPosInfo.degree = degree;
        posInfos.add(teamPosInfo);
    }
}
