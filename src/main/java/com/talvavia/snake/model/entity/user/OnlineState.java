/*
 * Holds one user's online status copied from a GamePackets.onlineInfo protobuf message; the STATE_
 * constants name the possible values of state.
 */
package com.talvavia.snake.model.entity.user;

import com.talvavia.snake.net.tcp.packet.GamePackets;

public class OnlineState {

    /**
     * 用户在线状态
     */
    public static final int STATE_OFFLINE = 1;
    public static final int STATE_ONLINE = 2;
    public static final int STATE_GROUP = 3;
    public static final int STATE_MATCHING = 4;
    public static final int STATE_GAMING = 5;
    public static final int STATE_BUSY = 51;

    /**
     * Overwrites all five fields from the message, so the caller must pass a non-null message.
     */
    public void parseFromProto(GamePackets.onlineInfo onlineinfo) {
        this.state = onlineinfo.getState();
        this.game_mode = onlineinfo.getGameMode();
        this.game_keep_time = onlineinfo.getGameKeepTime();
        this.platform = onlineinfo.getPlatform();
        rid = onlineinfo.getRid();
    }

    public long game_keep_time;
    public int state;
    public int game_mode;
    public int platform;
    public int rid;
}
