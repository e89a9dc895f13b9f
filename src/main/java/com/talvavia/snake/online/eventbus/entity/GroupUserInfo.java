/*
 * Holds a group's members as parallel lists, where index i in each list belongs to the same
 * member. initByMatchxProto fills them from a sync notification with per-member payloads, and
 * initByProto fills them from a groupUser message. Both clear the lists first, so a second call
 * replaces the data rather than appending.
 */
package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.net.tcp.packet.SUnityQualify;

import java.util.ArrayList;

/**
 * 房间用户信息
 */

public class GroupUserInfo {

    public int group_id;
    public String owner_uid;
    public int game_mode;
    public int mode_version;
    public int max_star;

    public ArrayList<String> uid_list = new ArrayList<>();
    public ArrayList<Integer> ring_list = new ArrayList<>(); // 用户的段位id列表
    public ArrayList<Integer> prop_list = new ArrayList<>(); // 用户的段位等级id列表
    public ArrayList<Integer> state_list = new ArrayList<>(); // 用户状态
    public ArrayList<Integer> role_list = new ArrayList<>(); // 用户的赛季身份
    public ArrayList<Integer> skin_list = new ArrayList<>(); // 用户的皮肤id
    public ArrayList<Integer> suit_list = new ArrayList<>(); // 用户的套装id列表
    public ArrayList<Integer> show_list = new ArrayList<>(); // 用户的技能showValue

    public void initByMatchxProto(SMatch.SyncGroupMemberNotify proto) throws Exception{
        group_id = (int) proto.getGroupId();
        owner_uid = proto.getOwner();
        game_mode = (int) proto.getGameMode();
        mode_version = (int) proto.getModeVersion();
        // The notification payload is parsed here. If it fails, the exception leaves the scalar
        // fields above updated but the lists still holding the previous group.
        max_star = (int) SUnityQualify.UnityQualifySyncGroupMemberNotify.parseFrom(proto.getPayload()).getMaxStar();

        uid_list.clear();
        ring_list.clear();
        prop_list.clear();
        state_list.clear();
        role_list.clear();
        skin_list.clear();
        suit_list.clear();
        show_list.clear();

        // Each member's payload is parsed in turn; a failure midway leaves the lists holding only
        // the earlier members. role_list is cleared but never filled on this path.
        for (SMatch.GroupMember member : proto.getMembersList()){
            SUnityQualify.UnityQualifyGroupMember payload = SUnityQualify.UnityQualifyGroupMember.parseFrom(member.getPayload());
            uid_list.add(member.getUid());
            ring_list.add((int)payload.getRingId());
            prop_list.add((int)payload.getPropId());
            state_list.add(payload.getState());
            // The skin comes from the member itself, while the other per-member values come from
            // its payload.
            skin_list.add((int)member.getSkinId());
            suit_list.add((int)payload.getSuitId());
            show_list.add((int)payload.getShowValue());
        }
    }

    /**
     * Each list is copied on its own, so the lists line up only if the message's lists have equal
     * lengths.
     */
    public void initByProto(GamePackets.groupUser proto) {
        group_id = proto.getGroupId();
        owner_uid = proto.getOwner();
        game_mode = proto.getGameMode();
        mode_version = proto.getModeVersion();
        max_star = proto.getMaxStar();

        uid_list.clear();
        uid_list.addAll(proto.getUidListList());
        ring_list.clear();
        ring_list.addAll(proto.getRingListList());
        prop_list.clear();
        prop_list.addAll(proto.getPropListList());
        state_list.clear();
        state_list.addAll(proto.getStateListList());
        role_list.clear();
        role_list.addAll(proto.getRoleListList());
        skin_list.clear();
        skin_list.addAll(proto.getSkinListList());
        suit_list.clear();
        suit_list.addAll(proto.getSuitListList());
        show_list.clear();
        show_list.addAll(proto.getShowListList());
    }
}
