/*
 * Race id, watcher count and state, overwritten from a GamePackets.watchRaceInfo each time
 * initByProto is called.
 */
package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.net.tcp.packet.GamePackets;

public class WatchRaceInfo {
    public int race_id;
    public int watch_num;
    public int state;

    public void initByProto(GamePackets.watchRaceInfo watchRaceInfo) {
        race_id = watchRaceInfo.getRaceId();
        watch_num = watchRaceInfo.getWatchNum();
        state = watchRaceInfo.getState();
    }
}
