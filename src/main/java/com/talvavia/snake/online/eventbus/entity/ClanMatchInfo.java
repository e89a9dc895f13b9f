/*
 * Copies a clan's id, name, logo, team, cup total and reward id from a clanInfo protobuf message
 * into plain fields; each parseFromProto call builds a new instance.
 */
package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.net.tcp.packet.GamePackets;

public class ClanMatchInfo {
    public String clan_id;
    public String clan_name;
    public String logo;
    public int team_id;
    public int total_cup;
    public int reward_id;

    public static ClanMatchInfo parseFromProto(GamePackets.clanInfo proto) {
        ClanMatchInfo info = new ClanMatchInfo();
        info.clan_id = proto.getClanId();
        info.clan_name = proto.getName();
        info.logo = proto.getLogo();
        info.team_id = proto.getTeamId();
        info.total_cup = proto.getTotalCup();
        info.reward_id = proto.getRewardId();
        return info;
    }
}
