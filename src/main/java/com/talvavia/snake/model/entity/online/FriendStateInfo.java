/*
 * Converts online-status protobuf replies into a list of OnlineState objects. The two
 * parseFromProto overloads take the friend and the user reply types and fill onlineStates in the
 * same way, replacing earlier contents.
 */
package com.talvavia.snake.model.entity.online;

import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友在线状态，本地数据转化用
 */

public class FriendStateInfo {
    public ArrayList<Integer> states; // 返回的状态码
    public int code; // 返回码
    public String desc; // 返回描述
    public String checkSum;// 返回数据校验

    public ArrayList<OnlineState> onlineStates; // 返回的在线状态

    /**
     * Both lists start empty, so parsing can clear and add without null checks.
     */
    public FriendStateInfo() {
        states = new ArrayList<>();
        onlineStates = new ArrayList<>();
    }

    /**
     * Clears before filling, so repeated calls replace rather than append; states, code, desc and
     * checkSum are left untouched.
     */
    public void parseFromProto(GamePackets.rs_friendOnlineState data) {
        onlineStates.clear();
        List<GamePackets.onlineInfo> stateList = data.getOnlineInfoListList();
        for (GamePackets.onlineInfo pro : stateList) {
            OnlineState onlineState = new OnlineState();
            onlineState.parseFromProto(pro);
            onlineStates.add(onlineState);
        }
    }

    public void parseFromProto(GamePackets.rs_userOnlineState data) {
        onlineStates.clear();
        List<GamePackets.onlineInfo> stateList = data.getOnlineInfoListList();
        for (GamePackets.onlineInfo pro : stateList) {
            OnlineState onlineState = new OnlineState();
            onlineState.parseFromProto(pro);
            onlineStates.add(onlineState);
        }
    }
}
