/*
 * Squad id, name and team id, copied once in the constructor from a GamePackets.raceGroupInfo;
 * there is no no-argument constructor.
 */
package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.net.tcp.packet.GamePackets;

public class SquadInfo {
    public int squad_id;
    public int team_id;
    public String squad_name;

    public SquadInfo(GamePackets.raceGroupInfo raceGroupInfo){
        squad_id=raceGroupInfo.getSquadId();
        squad_name=raceGroupInfo.getSquadName();
        team_id=raceGroupInfo.getTeamId();
    }
}
