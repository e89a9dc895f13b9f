/*
 * Captures one team member's voice action, copying uid and state from a received voice packet.
 */
package com.talvavia.snake.model.entity.game;

import com.talvavia.snake.net.tcp.packet.GamePackets;

/**
 * TeamVoiceInfo
 * 队内成员的语音操作
 */
public class TeamVoiceInfo {
    public String uid;
    public int state;

    public TeamVoiceInfo(GamePackets.userVoiceState userVoiceState){
        uid = userVoiceState.getUid();
        state = userVoiceState.getState();
    }
}
