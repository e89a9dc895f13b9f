/*
 * Holds the result of a successful match: the relay server address, ports and signature, room
 * settings, and lists of players, clans and team ids. One of two methods fills an instance in
 * place. initByProto reads a GamePackets.matchInfo message. initByMatchxProto reads a
 * SMatch.MatchSuccessNotify plus the qualify payload embedded in it. Each method clears the lists
 * it fills before refilling them. initByMatchxProto leaves clanInfos, skinIdArray, playerDisInfo,
 * the race fields, ext, rob_coin_level and isRobcoinAI untouched, so those keep their earlier
 * values.
 */
package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.packet.SMatch;
import com.talvavia.snake.net.tcp.packet.SUnityQualify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatchInfo {
    /*
    game_config_version：int 游戏配置的version
	num： int  选手的编号。从0开始(标准竞技场模式中该参数无用)
	rob_coin_level： int  在抢金币模式中的抢金币等级（标准竞技场模式中该参数无用）
	is_rob_coin_ai：bool  在抢金币模式中该用户是否是ai（仿真）（标准竞技场模式中该参数无用）
	mode_version：int 游戏模式的version 挑战赛模式中，模式版本号
	room_type：int 房间类型 1：新手场 2：普通场，3高级场，4，高手场,5 巅峰场
	team_voice：int 1开启组队语音
	frame_no_type：int 延迟优化字段，0代表旧版，1代表新版
     */
    public String host;
    public int tcp_port;
    public int udp_port;
    public int seed;
    public int max_player_count;
    public int rid;
    public byte[] relay_sign;
    public int time_limit;
    public long match_time;
    // 匹配到sid
    public int num;
    public int game_mode;
    public int match_type;
    public int game_config_version = 1;
    public int rob_coin_level;
    public boolean malicious = false;
    public boolean isRobcoinAI;
    public int mode_version = 0;
    /**
     * Player roster: built from the user attribute list in initByProto and from the room member
     * list in initByMatchxProto.
     */
    public ArrayList<GamerInfo> gamerInfos = new ArrayList<>();
    public int room_type;

    public int team_voice;

    public int room_rank;

    public int frame_no_type; //延迟优化字段，0代表旧版，1代表新版

    public int race_stage; //阶段
    public int race_pvp_count; //已经进行的pvp比赛场次
    public int race_pvp_limit; //阶段内pvp各战队可进行的次数
    public int multi_port;
    public String ext; // 扩展数据

    public int team_id; // 匹配到的战队id
    public ArrayList<Integer> teamIdArray = new ArrayList<>();
    public ArrayList<Integer> skinIdArray = new ArrayList<>(); // 战队皮肤id列表
    public ArrayList<ClanMatchInfo> clanInfos = new ArrayList<>();
    /**
     * initByProto sets it from the message's suit id. initByMatchxProto takes it from a teammate
     * of the logged-in user and leaves it unchanged when no teammate qualifies.
     */
    public int suid_id; // 最后皮肤id
    public ArrayList<GamerInfo> playerDisInfo = new ArrayList<>(); // 玩家分布信息

    /**
     * A fresh instance has max_player_count 0, so this returns true until an init method stores a
     * positive player count.
     */
    public boolean isDefault() {
        return max_player_count <= 0;
    }


    public void initByProto(GamePackets.matchInfo matchInfo) {
        host = matchInfo.getHost();
        tcp_port = matchInfo.getTcpPort();
        udp_port = matchInfo.getUdpPort();
        seed = matchInfo.getSeed();
        max_player_count = matchInfo.getMaxPlayerCount();
        rid = matchInfo.getRid();
        relay_sign = matchInfo.getRelaySign().toByteArray();
        time_limit = matchInfo.getTimeLimit();
        match_time = matchInfo.getMatchTime();
        num = matchInfo.getNum();
        game_mode = matchInfo.getGameMode();
        match_type = matchInfo.getMatchType();
        game_config_version = matchInfo.getGameConfigVersion();
        rob_coin_level = matchInfo.getRobCoinLevel();
        malicious = matchInfo.getMalicious();
        isRobcoinAI = matchInfo.getIsRobCoinAi();
        mode_version = matchInfo.getModeVersion();
        room_type = matchInfo.getRoomType();

        team_voice = matchInfo.getTeamVoice();

        room_rank = matchInfo.getRoomRank();

        frame_no_type = matchInfo.getFrameNoType();

        race_stage = matchInfo.getRaceStage();
        race_pvp_count = matchInfo.getRacePvpCount();
        race_pvp_limit = matchInfo.getRacePvpLimit();
        multi_port = matchInfo.getDudpPort();
        ext = matchInfo.getExt();

        // Cleared first so that a second call replaces the roster instead of appending to it;
        // clans, team ids, skins and playerDisInfo follow the same pattern below.
        gamerInfos.clear();
        List<GamePackets.userAttribute> list = matchInfo.getUserAttributeListList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            GamePackets.userAttribute proto = list.get(i);
            GamerInfo gamerInfo = GamerInfo.parseFromUA(proto);
            gamerInfos.add(gamerInfo);
        }

        // 战队信息
        clanInfos.clear();
        List<GamePackets.clanInfo> clans = matchInfo.getClanInfoListList();
        int clan_count = clans.size();
        for (int i = 0; i < clan_count; i++) {
            GamePackets.clanInfo proto = clans.get(i);
            ClanMatchInfo clanMatchInfo = ClanMatchInfo.parseFromProto(proto);
            clanInfos.add(clanMatchInfo);
        }

        team_id = matchInfo.getTeamId();
        List<Integer> tid_list = matchInfo.getTeamIdListList();
        List<Integer> skin_id_list = matchInfo.getTeamSkinIdListList();
        teamIdArray.clear();
        teamIdArray.addAll(tid_list);
        skinIdArray.clear();
        skinIdArray.addAll(skin_id_list);
        suid_id = matchInfo.getSuitId();

        LogUtils.i("999", "----->initByProto team_id=" + team_id, " suit_id = ", suid_id);
        for (Integer tmp : tid_list) {
            LogUtils.i("999", "----->initByProto tid_list=" + tmp);
        }
        for (ClanMatchInfo tmp : clanInfos) {
            LogUtils.i("999", "----->initByProto clan_id=" + tmp.clan_id);
        }
        for (Integer tmp : skin_id_list) {
            LogUtils.i("999", "----->initByProto skin_id_list=" + tmp);
        }

        // A second roster, parsed with the same GamerInfo parser but from the actual attribute
        // list, and kept separate from gamerInfos.
        playerDisInfo.clear();
        List<GamePackets.userAttribute> ac_list = matchInfo.getActualAttributeListList();
        int ac_size = ac_list.size();
        for (int i = 0; i < ac_size; i++) {
            GamePackets.userAttribute proto = ac_list.get(i);
            GamerInfo gamerInfo = GamerInfo.parseFromUA(proto);
            playerDisInfo.add(gamerInfo);
        }
    }

    /**
     * If the embedded payload cannot be parsed, the exception propagates after the relay, room and
     * mode fields above it have already been overwritten, so the object is left partly updated.
     */
    public void initByMatchxProto(SMatch.MatchSuccessNotify successNotify) throws Exception{
        SMatch.RelayServer relayServer = successNotify.getRelayServer();
        host = relayServer.getIp();
        tcp_port = (int) relayServer.getTcpPort();
        udp_port = (int) relayServer.getUdpPort();
        multi_port = relayServer.getDudpPort();
        seed = (int) successNotify.getSeed();
        max_player_count = (int) successNotify.getRoomMemberLimit();
        rid = (int) successNotify.getRid();
        relay_sign = successNotify.getRelayServer().getRelaySign().toByteArray();
        // The cast applies before the division, so integer division truncates: a time limit of 300
        // becomes 5 and 119 becomes 1.
        time_limit = (int) successNotify.getTimeLimit()/60;
        // Multiplying by 1000L makes the product a long, so it cannot overflow int; a matched
        // value of 5 is stored as 5000.
        match_time = successNotify.getMatchedTs() * 1000L;
        game_mode = (int) successNotify.getGameMode();
        // match_type also decides num. When it is 1, num is fixed at 0; otherwise num is the
        // player index with -1 mapped to 0, so index 3 gives 3 and -1 gives 0.
        match_type = successNotify.getMatchType().getNumber();
        // 匹配类型为1时编号固定为0
        num = (int) ((match_type == 1) ? 0 : (successNotify.getPlayerIndex() == -1 ? 0 : successNotify.getPlayerIndex()));
        mode_version = (int) successNotify.getModeVersion();
        room_type = (int) successNotify.getRoomType();
        team_id = (int) successNotify.getTeamId();

        // The notify's payload is parsed as a qualify match message to get the config version,
        // team voice flag and room rank score.
        SUnityQualify.UnityQualifyMatchSuccessNotify originPayload = SUnityQualify.UnityQualifyMatchSuccessNotify.parseFrom(successNotify.getPayload());
        game_config_version = (int) originPayload.getGameConfigVersion();
        team_voice = (int) originPayload.getTeamVoice();
        room_rank = (int) originPayload.getRoomRankScore();

        gamerInfos.clear();
        // Original members are preferred; the current member list is used only when the original
        // list is empty.
        List<SMatch.RoomMember> memberList = successNotify.getOriginalMembersList();
        if (memberList.size() == 0) {
            memberList = successNotify.getMembersList();
        }
        int userSize = memberList.size();
        boolean is_malicious = false;
        int my_team_id = -1;
        for (int i = 0; i < userSize; i++) {
            SMatch.RoomMember roomMember = memberList.get(i);
            GamerInfo gamerInfo = GamerInfo.parseFromRoomMember(roomMember);
            // The logged-in user's own entry supplies the malicious flag and the team for the suit
            // lookup. If several entries match, the last one wins; if none matches, malicious ends
            // false and my_team_id stays -1.
            if (LoginHelper.getUid().equals(roomMember.getUid())) {
                is_malicious = gamerInfo.malicious;
                my_team_id = gamerInfo.team_id;
            }
            gamerInfos.add(gamerInfo);
        }

        // 战队皮肤
        if (my_team_id != -1) {
            // Takes the suit of the first roster entry on the user's team for which suitChosen()
            // is true, in roster order.
            for (GamerInfo tmp : gamerInfos) {
                if (tmp.team_id == my_team_id && tmp.suitChosen()) {
                    suid_id = tmp.suit_id;
                    break;
                }
            }
        }

        malicious = is_malicious;

        // 战队信息
        List<Long> tid_list = successNotify.getTeamIdListList();

        // Team ids arrive as Long. Null elements are skipped, and intValue keeps only the low 32
        // bits, so ids beyond int range change value.
        teamIdArray.clear();
        for (Long t :tid_list) {
            if (t == null) continue;
            teamIdArray.add(t.intValue());
        }
    }
}
