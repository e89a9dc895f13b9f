/*
 * Wraps a list of GamerInfo entries for one rank match notice.
 */
package com.talvavia.snake.online.eventbus.event;

import com.talvavia.snake.online.eventbus.entity.GamerInfo;

import java.util.ArrayList;

public class RankMatchEvent {
    public ArrayList<GamerInfo> gamerInfos;

    /**
     * Stores the given list reference, not a copy, so later changes to that list show through
     * gamerInfos. A null argument is stored as given.
     */
    public static RankMatchEvent newInstance(ArrayList<GamerInfo> gamerInfos) {
        RankMatchEvent rankMatchEvent = new RankMatchEvent();
        rankMatchEvent.gamerInfos = gamerInfos;
        return rankMatchEvent;
    }
}
