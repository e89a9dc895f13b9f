/*
 * Reply after binding to the match server while in a group: code, group state, restore bytes,
 * voice room and nested group and match info, created up front.
 */
package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.net.tcp.packet.GamePackets;

/**
 * 绑定match_server后，在群组内时返回的信息
 */

public class MSBindInfo {

    public static final int STATE_IN_GAME = 5;

    public int code;
    public String desc;
    public int state; // 队伍状态
    public byte[] matchxRestore;
    public int voiceRoomId; // 语音房间id
    public String bindInfo;

    public GamePackets.weddingState weddingState;
    public GroupUserInfo groupUser = new GroupUserInfo();
    public MatchInfo matchInfo = new MatchInfo();

    /**
     * True when either the match info or the group has game mode 11.
     */
    public boolean isGameModeEsc() {
        return matchInfo.game_mode == 11 ||
                groupUser.game_mode == 11;
    }

}
