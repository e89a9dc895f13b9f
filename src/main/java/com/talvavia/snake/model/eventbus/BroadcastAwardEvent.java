/*
 * Carries a list of award records, each with a uid, a time, a nickname and a reward name. The
 * factory method and the list constructor both store the given list as is.
 */
package com.talvavia.snake.model.eventbus;

import java.util.List;

public class BroadcastAwardEvent {

    public static BroadcastAwardEvent newInstance(List<BraodcastAwardInfo> braodcastAwardInfoList) {
        return new BroadcastAwardEvent(braodcastAwardInfoList);
    }

    /**
     * Leaves the list null, so a receiver must check it before iterating.
     */
    public BroadcastAwardEvent() {

    }

    public BroadcastAwardEvent(List<BraodcastAwardInfo> braodcastAwardInfoList) {
        this.braodcastAwardInfoList = braodcastAwardInfoList;
    }

    public List<BraodcastAwardInfo> braodcastAwardInfoList;

    public static class BraodcastAwardInfo {
        public String uid;
        public long time;
        public String nickName;
        public String rewardName;
    }
}
