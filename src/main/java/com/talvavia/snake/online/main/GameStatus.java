/*
 * Keeps the client's shared state for one online match and its group lobby in static fields: the
 * current and previous GameInfo, the lobby's GroupInfo, connection and user-state flags, and a
 * StatInfo accumulator for reporting. Match data enters through GameInfo.initByMatchEvent and then
 * initByStartEvent, while initByBindRelayEvent fills in the relay player ids; isMatching tells
 * which of these stages has run. reset moves gameInfo into lastGameInfo and builds fresh objects,
 * carrying forward only the mode, mode version, room id, team ids and room rank. GroupInfo keeps
 * seven parallel lists indexed by member position, and its member-list getter notifies the voice
 * manager on every read. Most fields are public and unsynchronized; only the two losing-count
 * methods are synchronized.
 */
package com.talvavia.snake.online.main;

import android.text.TextUtils;
import android.util.Pair;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.game.monitor.GameReportHelper;
import com.talvavia.snake.game.source.config.GameTeamSuitManager;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.game.TeamVoiceInfo;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.GamePropManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.eventbus.entity.ClanMatchInfo;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.online.eventbus.entity.GroupUserInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.eventbus.entity.RelayBindInfo;
import com.talvavia.snake.online.eventbus.entity.StartInfo;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.entity.GameLogWriter;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.online.model.stroage.OnlineUploadRepo;
import com.talvavia.snake.storage.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gamemode.GameModeChecks;

/**
 * Every field and method here is static, so all callers read and write one shared match state. The
 * nested classes hold the per-match, per-group and reporting data.
 */
public class GameStatus {

    /**
     * reset replaces this object rather than clearing it, so a reference kept elsewhere still
     * points at the old group after a reset.
     */
    public static GroupInfo groupInfo = new GroupInfo();

    public static GameInfo gameInfo = new GameInfo();
    /**
     * After reset this is the very object that was gameInfo, not a copy. That is why reset copies
     * teamIdArray separately before handing it to the new gameInfo.
     */
    public static GameInfo lastGameInfo = new GameInfo();

    /**
     * 连接类型： 1.正常连接，2.重连，3.中途加入
     */
    public static int connect_type = GameStatus.CONNECT_TYPE_NORMAL;
    /**
     * isJoin, isReGame and isResuming compare connect_type against these values, and reset sets it
     * back to CONNECT_TYPE_NORMAL.
     */
    public static final int CONNECT_TYPE_NORMAL = 1;
    public static final int CONNECT_TYPE_RESUME = 2;
    public static final int CONNECT_TYPE_JOIN = 3;

    /**
     * command_type starts equal to COMMAND_RELIVE. reset does not touch it, so its value carries
     * over from one match to the next.
     */
    public static int command_type = 1;
    public static final int COMMAND_NONE = -1;
    public static final int COMMAND_RELIVE = 1;        // 复活
    public static final int COMMAND_JOIN = 2;          // 中途加入
    public static final int COMMAND_USE_SHIELD = 5;    // 使用护盾

    // 是否正在拉取历史战报
    public static boolean isGettingHistory = false;

    /**
     * 用户状态
     */
    public static int user_state = GameStatus.USER_STATE_NORMAL;
    /**
     * reset sets user_state back to USER_STATE_NORMAL at the end of each match.
     */
    public static final int USER_STATE_NORMAL = 1;
    public static final int USER_STATE_REVIVING = 2;

    /**
     * 表示获取历史完成时，需要重新显示复活 panel
     */
    public static boolean need_reshow_revive = false;

    /**
     * 掉线数
     */
    public static int losingCount = 0;

    /**
     * Both counter methods lock on the GameStatus class, so an increment and a reset coming from
     * different threads cannot interleave.
     */
    public static synchronized void addLosingCount() {
        losingCount++;
    }

    public static synchronized void resetLosingCount() {
        losingCount = 0;
    }

    /**
     * 是否是第一次杀敌
     */
    public static boolean isFirstKill = true;


    /**
     * true: 如果需要进行重连和正在重连游戏
     * false: 其它情况
     */
    public static boolean isWaitingForResume = false;

    /**
     * true：游戏已经开始，未结束
     * false：其他
     */
    public static boolean isGaming = false;
    public static boolean isGaming() {
        return isGaming;
    }

    /**
     * 游戏是否实际开始
     */
    public static boolean isGameStart = false;

    /**
     * 数据上报 上报所需数据
     */
    public static StatInfo statInfo = new StatInfo();
    /**
     * A new StatInfo replaces the old one instead of being cleared in place. reset does not call
     * this method, so collected stats survive a reset until this runs.
     */
    public static void clearStatInfo() {
        statInfo = new StatInfo();
        GameReportHelper.clear();
        OnlineUploadRepo.clean();
    }

    /**
     * 游戏是否在空闲状态中
     */
    public static boolean isFree() {
        // Returns true only when none of the five busy conditions holds. For example, while in a
        // group with group_id 7 it returns false even if no match is running.
        return !isGaming && !isJoin() && !isInGroup() && !isMatching() && !isResuming();
    }

    /**
     * 是否在分享组队中
     */
    public static boolean isInGroup() {
        // group_id is -1 both after the GroupInfo constructor and after clear, so any other value
        // counts as being in a group.
        return groupInfo.group_id != -1;
    }

    public static boolean isInClan() {
        // Clan membership comes from the login data, not from group or match state.
        return !TextUtils.isEmpty(LoginHelper.getClanId());
    }

    public static boolean isMatching() {
        // True between the match event and the start event. For example, after initByMatchEvent
        // sets player_count to 10, and while start_time is still 0, this returns true.
        return gameInfo.hasMatchInfo() && !gameInfo.hasStartInfo();
    }

    public static boolean isJoin() {
        return connect_type == CONNECT_TYPE_JOIN;
    }

    public static boolean isReGame() {
        return connect_type == CONNECT_TYPE_RESUME;
    }

    // 游戏是否在重连中或者加入游戏中
    public static boolean isResuming() {
        // Resume and join both count as resuming, so isFree stays false while joining a match
        // already in progress.
        return connect_type == CONNECT_TYPE_RESUME
                || connect_type == CONNECT_TYPE_JOIN;
    }


    /**
     * Ends the current match state: the old GameInfo moves to lastGameInfo, and a fresh GameInfo
     * and GroupInfo replace the current ones. The room identity fields carry over, and every flag
     * and counter returns to its starting value.
     */
    public static void reset() {

        // 1. 缓存字段
        int game_mode = gameInfo.game_mode;
        // These values must be read before gameInfo is replaced below; after that, the new object
        // holds only defaults.
        int mode_version = gameInfo.mode_version;
        int rid = gameInfo.rid;
        ArrayList<Integer> teamIdArray = gameInfo.teamIdArray;
        int room_rank = gameInfo.room_rank;

        // 2. 缓存 lastGameInfo，重新初始化
        lastGameInfo = gameInfo;
        // A new GroupInfo means the current group id returns to -1, so isInGroup becomes false
        // after every reset.
        groupInfo = new GroupInfo();
        gameInfo = new GameInfo();
        gameInfo.game_mode = game_mode;
        gameInfo.mode_version = mode_version;
        gameInfo.rid = rid;
        // A copy of the list is handed over, so lastGameInfo keeps its own team ids when
        // initByMatchEvent clears and refills gameInfo.teamIdArray in place.
        gameInfo.teamIdArray = new ArrayList<>(teamIdArray);
        gameInfo.room_rank = room_rank;

        // Returning to the normal connection type also makes isJoin and isResuming false, so
        // isFree can become true once the match flags are cleared.
        connect_type = CONNECT_TYPE_NORMAL;
        isGettingHistory = false;
        user_state = USER_STATE_NORMAL;

        // The losing count is cleared through the synchronized method, so this reset cannot clash
        // with a concurrent addLosingCount.
        resetLosingCount();
        isFirstKill = true;
        isGaming = false;
        isGameStart = false;

        need_reshow_revive = false;

        // 重置决策轨迹点数量
        OGameConfig.ol_per_turn_points_count = 12;
    }

    /**
     * Values are read when the method is called. Calling it before initByMatchEvent records the
     * defaults, for example an empty relay host. It also clears the game log writer.
     */
    public static void setStatRelayInfo() {
        statInfo.netInfo.rid = gameInfo.rid;
        statInfo.netInfo.game_mode = gameInfo.game_mode;
        statInfo.netInfo.relay_ip = gameInfo.relay_host;

        GameLogWriter.clear();
    }

    // 分享组队在群组变化时发通知
    public static void sendWhenGroupChange() {
        // GroupInfo calls this on member list reads and changes, so the voice manager is told
        // about every group update.
        SkGameVoiceManager.getInstance().notifyGameVoiceChange();
    }


    /**
     * 保存时间差
     */
    public static void saveDiffCSTime(long time) {
        // Stored in PrefUtil under the same key that getDiffCSTime reads, so the two keys must
        // stay identical.
        PrefUtil.getInstance().setLong("diff_cs_time", time);
    }

    /**
     * 获取保存的时间差
     */
    public static long getDiffCSTime() {
        // Returns 0 when no difference has been saved yet.
        return PrefUtil.getInstance().getLong("diff_cs_time", 0);
    }


    /**
     * 数据上报信息
     */
    public static class StatInfo {
        /**
         * starMap is keyed by uid and bossMap by team id. Each entry counts events for that key.
         */
        public HashMap<String, StarScore> starMap = new HashMap<>();
        public HashMap<Integer, BossScore> bossMap = new HashMap<>();
        public NetInfo netInfo = new NetInfo();

        /**
         * The first call for a uid creates its entry; each later call adds one. Three calls with
         * "u1" leave count at 3.
         */
        public void addUserStar(String uid) {
            if (!starMap.containsKey(uid)) {
                starMap.put(uid, new StarScore());
            }
            StarScore score = starMap.get(uid);
            score.uid = uid;
            score.count += 1;
        }

        /**
         * Works like addUserStar but is keyed by team id. Two calls for team 4 leave
         * bossMap.get(4).count at 2.
         */
        public void addTeamBoss(int team_id) {
            if (!bossMap.containsKey(team_id)) {
                bossMap.put(team_id, new BossScore());
            }
            BossScore score = bossMap.get(team_id);
            score.team_id = team_id;
            score.count += 1;
        }

        /**
         * Keeps a running sum and count, not a list, so getRttAverage can divide without storing
         * every sample.
         */
        public void addRtt(float rtt) {
            netInfo.rtt_total_value += rtt;
            netInfo.rtt_count += 1;
        }

        public void addServerActionMissCount() {
            netInfo.server_action_miss += 1;
        }

        public static class StarScore {
            public String uid;
            public int count;
        }

        public static class BossScore {
            public int team_id;
            public int count;
        }

        public static class LoseInfo {
            public int start_lose_data_turn_num;
            public int count;
        }

        public static class NetInfo {
            /**
             * Reporting data for one match: missed server actions, round-trip times, relay
             * identity and packet-loss runs.
             */
            public int server_action_miss;

            public int rtt_count;
            public float rtt_total_value;

            public int rid;

            public String relay_ip;

            public int game_mode;

            /**
             * 丢包信息
             */
            private HashMap<String, LoseInfo> loseMap = new HashMap<>();
            /**
             * The key is the turn number as a string, so losses reported for the same starting
             * turn add to one entry. Two calls with 40 give one LoseInfo with count 2.
             */
            public void addLoseDataCount(int start_lose_data_turn_num) {
                String key = start_lose_data_turn_num + "";
                if (!loseMap.containsKey(key)) {
                    loseMap.put(key, new LoseInfo());
                }
                LoseInfo info = loseMap.get(key);
                info.start_lose_data_turn_num = start_lose_data_turn_num;
                info.count += 1;
            }
            /**
             * Builds a nested bracket list. Entries for turn 40 (count 2) and turn 90 (count 1)
             * give "[[40,2],[90,1]]". Entry order follows HashMap iteration, not turn order. An
             * empty map gives "[]".
             */
            public String getLoseDataInfo() {
                StringBuilder builder = new StringBuilder();
                builder.append("[");
                for (Map.Entry<String, LoseInfo> entry : loseMap.entrySet()) {
                    LoseInfo value = entry.getValue();
                    // 格式：start_lose_data_turn_num,count
                    builder.append("[");

                    builder.append(value.start_lose_data_turn_num);
                    builder.append(",");
                    builder.append(value.count);

                    builder.append("]");

                    // 每一条丢包信息都在一个 [] 中
                    builder.append(",");
                }
                // Removes the comma after the last entry. With no entries the last character is
                // "[", so nothing is removed.
                if (builder.charAt(builder.length() - 1) == ',') {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.append("]").toString();
            }
            /**
             * Returns 0 when there are no samples, instead of dividing by zero. Otherwise the
             * average is truncated: a total of 250.5 over 3 samples gives 83.
             */
            public long getRttAverage() {
                if (rtt_count == 0) {
                    return 0;
                }
                return (long) (rtt_total_value / rtt_count);
            }
        }
    }

    /**
     * Per-match data, filled first by initByMatchEvent, then by initByStartEvent and
     * initByBindRelayEvent. Mode checks are delegated to GameModeChecks using game_mode.
     */
    public static class GameInfo {

        public int game_mode;

        public int mode_version;

        public int rid;

        public int team_id;

        public int room_rank;

        public int frame_no_type;

        public ArrayList<Integer> teamIdArray = new ArrayList<>();

        public int suit_id;

        /**
         * These defaults apply until the match and start events overwrite them.
         */
        public int game_config_version = 1;

        public byte[] relay_sign;

        public long start_time;

        /**
         * initByStartEvent divides by turn_time and scales time_limit by 60*1000. So time_limit is
         * treated as minutes and turn_time as milliseconds.
         */
        public int turn_time = 50;

        public int render_delay = 2;

        public int seed;

        /**
         * 每局总回合数
         */
        public int gameEndTurnNum;

        /**
         * 我的序号
         */
        public int selfNum;

        public int player_uid;

        public int player_sid;

        public long matchTime;

        public int time_limit;

        /**
         * Stays empty until initByMatchEvent copies the match host.
         */
        public String relay_host = "";

        public int relay_tcp_port;

        public int relay_udp_port;

        public int relay_multi_port;

        public int player_count;

        public int match_type = MATCH_TYPE_NORMAL;

        public ArrayList<GamerInfo> gamerInfos = new ArrayList<>();

        public ArrayList<ClanMatchInfo> clanInfos = new ArrayList<>();

        public ArrayList<GamerInfo> playerDisInfo = new ArrayList<>(); // 玩家的道具信息

        /**
         * key为uid，value为语音状态
         */
        public Map<String, Integer> championPlayerVolumeInfos = new HashMap<>();

        /**
         * 玩家匹配阶段，服务器返回信息
         */
        public MatchInfo teamMatchInfo;

        /**
         * 抢金币模式等级
         */
        public int robcoin_level;

        /**
         * 是否是直接打ai
         */
        public boolean isRobcoinAI = false;


        /**
         * true 为惩罚模式
         */
        public boolean malicious = false;

        public String matchExt;

        public static final int MATCH_TYPE_NORMAL = 1;
        public static final int MATCH_TYPE_JOIN = 2;

        /**
         * A positive player_count marks that a match event has been applied. A new GameInfo has 0,
         * so this is false after reset.
         */
        public boolean hasMatchInfo() {
            return player_count > 0;
        }

        /**
         * A positive start_time marks that a start event with a real start time has been applied.
         */
        public boolean hasStartInfo() {
            return start_time > 0;
        }


        /**
         * 房间类型
         */
        public int roomType;

        /**
         * 1 表示队伍有语音功能
         */
        public int team_voice;
        public ArrayList<Integer> skinIdArray = new ArrayList<>();

        /**
         * 是否是自己玩家
         */
        public boolean isPlayer() {
            // getRole returns 0 when the logged-in uid is not in gamerInfos, so a user missing
            // from the list is treated as a player.
            return getRole() == 0;
        }

        /**
         * 是否是unity的游戏
         */
        public boolean isUnityGame() {
            return GameModeChecks.isUnityMode(game_mode);
        }

        /**
         * 是否是unity的无尽联跑模式
         */
        public boolean isUnityOlEndless() {
            return GameModeChecks.isEndlessModes(game_mode);
        }

        /**
         * 赛跑爬塔模式
         */
        public boolean isGameRaceAthletics() {
            return GameModeChecks.isMode24(game_mode);
        }

        /**
         * 竞技赛模式
         */
        public boolean isGameRaceNormal() {
            return GameModeChecks.isTeamCompetitionMode(game_mode);
        }

        /*
         * 是否是战队
         */
        public boolean isGameModeClan() {
            return GameModeChecks.isTeamBattleMode(game_mode);
        }

        public boolean isGameModeTeamMelee() {
            return GameModeChecks.isChaosMode(game_mode);
        }
        // 是否是战队模式
        public boolean isGameModeTeam() {
            return GameModeChecks.isTeamKindMode(game_mode);
        }
        /**
         * 是否是战队竞技赛
         */
        public boolean isGameModeRace() {
            return GameModeChecks.isCompetitionModes(game_mode);
        }

        public boolean isGameModeRobcoin() {
            return GameModeChecks.isHappyMode(game_mode);
        }

        public boolean isGameModeEsc() {
            return GameModeChecks.isMode11(game_mode);
        }
        /**
         * 是否为闯关模式
         */
        public boolean isGameModeRank() {
            return GameModeChecks.isMode5(game_mode);
        }

        /*
         * 是否是杀戮之战
         */
        public boolean isGameModeKillTeam() {
            return GameModeChecks.isKillMode(game_mode);
        }

        /**
         * 战队模式是否已经开启语音
         */
        public boolean isTeamVoiceOpen() {
            return team_voice == 1;
        }

        /**
         * 房间类型是否为 3
         */
        public boolean isDoubleTeam() {
            return roomType == 3;
        }




        /**
         * 判断当前游戏模式是否使用原生匹配
         */
        public boolean useNativeMatchGame() {
            return GameModeChecks.isTeamOrSpecialMode(game_mode);
        }

        /**
         * 是否是原生游戏
         */
        public boolean isNativeGame() {
            return GameModeChecks.isNormalMode(game_mode);
        }


        /**
         * Copies the server's match result into this object. The list fields gamerInfos, clanInfos
         * and playerDisInfo take the MatchInfo's own references, while teamIdArray and skinIdArray
         * are cleared and refilled in place. Their lists in info must be non-null, because addAll
         * throws on null.
         */
        public void initByMatchEvent(MatchInfo info) {

            teamMatchInfo = info;
            seed = info.seed;
            LogUtils.i("game_logic", "matchInfo---> old rid:" + this.rid + "----new rid:" + info.rid);
            rid = info.rid;
            player_count = info.max_player_count;
            time_limit = info.time_limit;
            relay_host = info.host;
            relay_tcp_port = info.tcp_port;
            relay_udp_port = info.udp_port;
            relay_multi_port = info.multi_port;
            relay_sign = info.relay_sign;
            gamerInfos = info.gamerInfos;
            selfNum = info.num;
            matchTime = info.match_time;
            game_mode = info.game_mode;
            match_type = info.match_type;
            game_config_version = info.game_config_version;
            team_id = info.team_id;
            teamIdArray.clear();
            teamIdArray.addAll(info.teamIdArray);
            skinIdArray.clear();
            skinIdArray.addAll(info.skinIdArray);
            clanInfos = info.clanInfos;
            robcoin_level = info.rob_coin_level;
            malicious = info.malicious;
            isRobcoinAI = info.isRobcoinAI;
            mode_version = info.mode_version;
            playerDisInfo = info.playerDisInfo;
            roomType = info.room_type;
            team_voice = info.team_voice;
            room_rank = info.room_rank;
            frame_no_type = info.frame_no_type;
            raceStage = info.race_stage;
            matchExt = info.ext;
            suit_id = info.suid_id;

            LogUtils.e("999", "------>GameInfo initByMatchEvent, time_limit=" + time_limit);

        }

        /**
         * Needs initByMatchEvent first, because it uses time_limit. A start_time of 0 keeps the
         * earlier value. A turn_time of 0 skips the turn count, so gameEndTurnNum keeps its old
         * value instead of failing on division by zero.
         */
        public void initByStartEvent(StartInfo info) {
            if (info.start_time > 0) {
                start_time = info.start_time;
            }
            turn_time = info.turn_time;
            render_delay = info.render_delay;

            if (turn_time != 0) {
                // With time_limit 5 and turn_time 50: 5*60*1000/50 = 6000 turns.
                gameEndTurnNum = time_limit * 60 * 1000 / turn_time;
                OGameConfig.parseByTurnTime(turn_time);
            }
            LogUtils.e("999", "------->initByStartEvent time_limit=" + time_limit + " gameEndTurnNum=" + gameEndTurnNum);
        }

        /**
         * Only the relay player ids are taken here; everything else comes from the match and start
         * events.
         */
        public void initByBindRelayEvent(RelayBindInfo info) {
            player_uid = info.player_uid;
            player_sid = info.player_sid;
        }

        /**
         * Scans gamerInfos for the logged-in uid and returns that gamer's role from the first
         * match, or 0 if there is none.
         */
        public int getRole() {
            int size = gamerInfos.size();
            String uid = LoginHelper.getUid();
            for (int i = 0; i < size; ++i) {
                GamerInfo info = gamerInfos.get(i);
                if (uid.equals(info.uid)) {
                    return gamerInfos.get(i).role;
                }
            }
            // 默认玩家
            return 0;
        }

        /**
         * Returns the first gamer whose uid matches, or null when there is none.
         */
        public GamerInfo getGamerInfoByUid(String uid) {
            for (GamerInfo gamerInfo : gamerInfos) {
                if (gamerInfo.uid.equals(uid)) {
                    return gamerInfo;
                }
            }
            return null;
        }

        /**
         * Uses the server's number when it is nonzero. Otherwise it uses the 1-based position in
         * gamerInfos: third in the list gives 3. It returns 1 when the user is not in the list at
         * all.
         */
        public int getSelfNum() {
            if (selfNum != 0) {
                return selfNum;
            } else {
                // 按自己在玩家列表中的位置计算序号
                int size = gamerInfos.size();
                String uid = LoginHelper.getUid();
                for (int i = 0; i < size; ++i) {
                    if (uid.equals(gamerInfos.get(i).uid)) {
                        return i + 1;
                    }
                }
            }
            return 1;
        }

        /**
         * 是否跟unity混合的pve模式
         */
        public boolean isUnityTeamModeWithAi() {
            // Requires both the unity team mode check and a mode_version at or above the threshold
            // in the comparison.
            return GameModeChecks.isUnityTeamMode(game_mode) && mode_version >= 21024;
        }

        // 赛跑阶段
        public int raceStage;

        /**
         * Updates nothing, and sends no notification, when voice is unavailable for the static
         * groupInfo. Otherwise it stores every state first and then notifies the voice manager
         * once.
         */
        public void updateChatVolumeInfos(List<TeamVoiceInfo> teamVoiceInfos) {
            if (teamVoiceInfos == null) {
                return;
            }
            if (!groupInfo.isVoiceAvailable()) {
                //不需要显示语音
                return;
            }
            for (TeamVoiceInfo teamVoiceInfo : teamVoiceInfos) {
                updateChatVolumeInfo(teamVoiceInfo);
            }
            SkGameVoiceManager.getInstance().notifyGameVoiceChange();
        }

        /**
         * Later states for the same uid overwrite earlier ones. GroupInfo.clear empties this map,
         * and reset starts from an empty one.
         */
        public void updateChatVolumeInfo(TeamVoiceInfo teamVoiceInfo) {
            if (teamVoiceInfo == null) {
                return;
            }
            championPlayerVolumeInfos.put(teamVoiceInfo.uid, teamVoiceInfo.state);
        }

        /**
         * 获取队伍在所有队伍中的位置
         */
        public int getTeamIndexByBid(int rid) {
            // Returns the position of the given id in teamIdArray. With [11,22,33], 22 gives 1. An
            // unknown id gives 0, the same as the first team.
            for (int i = 0; i < teamIdArray.size(); i++) {
                if (rid == teamIdArray.get(i)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * An index outside the list gives team id 0 instead of an exception.
         */
        public int getTeamIdByIndex(int index) {
            if (index < 0 || index >= teamIdArray.size()) {
                return 0;
            }
            return teamIdArray.get(index);
        }

        // 根据队伍 id 获取相关信息
        public ClanMatchInfo getClanInfoByTeamId(int teamId) {
            // Returns the first clan entry with this team id, or null.
            for (int i=0; i<clanInfos.size(); ++i) {
                if (teamId == clanInfos.get(i).team_id) {
                    return clanInfos.get(i);
                }
            }
            return null;
        }

        // 根据队伍列表的位置获取名称相关信息
        public ClanMatchInfo getClanInfoByIndex(int index) {
            // Only the upper bound is checked, so callers must pass a non-negative index.
            if (index < clanInfos.size()) {
                return clanInfos.get(index);
            } else {
                return null;
            }
        }

        // 根据开始时间和时长，计算游戏结束的服务器时间
        public long getGameEndServerTime() {
            // time_limit is in minutes. A start of 1,000,000 with time_limit 3 gives 1,000,000 +
            // 180,000 = 1,180,000.
            return start_time+time_limit*60*1000;
        }

        // unity道具处理
        public void processPropStatus(){
            if (!isGameModeKillTeam()) {
                return;
            }
            int location = -1;
            try {
                for(int i = 0; i < playerDisInfo.size(); i++) {
                    GamerInfo tInfo = playerDisInfo.get(i);
                    if(StringUtil.equal(tInfo.uid, LoginHelper.getUid())) {
                        if(tInfo.attrPropId > 0) {
                            location = tInfo.attrPropId;
                            break;
                        }
                    }
                }
            } catch (Throwable error){

            }

            if(location != -1) {
                GamePropManager.getInstance().usedCurrentProp(location);
            }
        }

    }

    /**
     * groupUids and the lists after it are parallel: index i in each list describes the member at
     * groupUids index i. refreshGroupUsers and refreshGroupUsersFromUnity replace all of them
     * together.
     */
    public static class GroupInfo {
        public static final int SourceNormal = 1;
        public static final int SourceNearby = 2;
        public static final int SourceClan = 9;
        public static final int SourceRecent = 8;

        // 不是分享组队返回-1，分享组队返回群组id
        private int group_id = -1;

        /**
         * Set together with group_id. isVoiceAvailable checks the mode against this value, not
         * against gameInfo.game_mode.
         */
        private int groupMode = 0;
        public String group_owner = "";
        public int maxStar = 0;

        /**
         * 组队成员 uid 列表
         */
        private volatile ArrayList<String> groupUids;
        private ArrayList<Integer> groupRings;
        private ArrayList<Integer> groupProps;
        private ArrayList<Integer> groupStates;
        public ArrayList<Integer> groupSkins;
        private ArrayList<Integer> groupSuits;

        private ArrayList<Integer> groupShows;

        public GroupInfo() {
            groupUids = new ArrayList<>();
            groupRings = new ArrayList<>();
            groupProps = new ArrayList<>();
            groupStates = new ArrayList<>();
            groupSkins = new ArrayList<>();
            groupSuits = new ArrayList<>();
            groupShows = new ArrayList<>();
        }
        /**
         * Goes through getGroupUids, so an empty group first gains the user's own uid. With no
         * states that gives sizes 1 and 0, and the result is false. A state of 0 counts as ready.
         */
        public boolean isAllUserReady() {
            if (getGroupUids().size() != groupStates.size()) {
                // 未准备好
                return false;
            }
            for (Integer groupState : groupStates) {
                if (groupState != 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Reads the field directly, so the uid list does not gain the user's own uid and no
         * notification is sent.
         */
        public boolean isGroupMember(String uid) {
            return !TextUtils.isEmpty(uid) && groupUids.contains(uid);
        }
        /**
         * While group_owner is empty, every uid counts as the owner, including before
         * refreshGroupUsersFromUnity sets it.
         */
        public boolean isGroupOwner(String uid) {
            return TextUtils.isEmpty(group_owner) || group_owner.equals(uid);
        }
        /**
         * Returns the raw size, which can be 0. getGroupUids would add the user's own uid first.
         */
        public int getCount() {
            return groupUids.size();
        }
        public int getGroup_id() {
            return group_id;
        }
        /**
         * Uses the current match mode as the group mode.
         */
        public void setGroup_id(int group_id) {
            setGroup_id(group_id, gameInfo.game_mode);
        }

        /**
         * Same self-insertion as getGroupUids, but without notifying the voice manager.
         */
        public ArrayList<String> getGroupUidsNoNotify() {
            if (groupUids.size() == 0) {
                groupUids.add(LoginHelper.getUid());
            }
            return groupUids;
        }

        /**
         * Every call, even a plain read, notifies the voice manager. It returns the live list, so
         * changes made by the caller change the group state.
         */
        public ArrayList<String> getGroupUids() {
            if (groupUids.size() == 0) {
                groupUids.add(LoginHelper.getUid());
            }
            GameStatus.sendWhenGroupChange();
            return groupUids;
        }

        public ArrayList<Integer> getRings() {
            return groupRings;
        }
        public ArrayList<Integer> getProps() {
            return groupProps;
        }
        public ArrayList<Integer> getUserStates() {
            return groupStates;
        }

        public boolean isClanReady() {
            // Requires exactly five members. It reads through getGroupUids, so it also notifies.
            return GameStatus.groupInfo.getGroupUids().size() == 5;
        }


        /**
         * Uploads the user's own attributes only when the id changes to a positive value. Going
         * from 0 to 42 uploads; 42 to 42, or 42 to -1, does not.
         */
        public void setGroup_id(int group_id, int groupMode) {

            int currentGroupId = this.group_id;
            this.group_id = group_id;
            this.groupMode = groupMode;
            if (group_id != currentGroupId) {
                if (group_id > 0) {
                    // 当进入组队时，告诉服务器自己的信息
                    GroupApi.uploadAttribute(null);
                }
            }
        }

        /**
         * Replaces all seven lists from the server update and then notifies. Unlike
         * refreshGroupUsersFromUnity, it leaves the id, mode, owner and maxStar unchanged.
         */
        public void refreshGroupUsers(GroupUserInfo info) {
            groupUids.clear();
            groupUids.addAll(info.uid_list);
            groupRings.clear();
            groupRings.addAll(info.ring_list);
            groupProps.clear();
            groupProps.addAll(info.prop_list);
            groupStates.clear();
            groupStates.addAll(info.state_list);
            groupSkins.clear();
            groupSkins.addAll(info.skin_list);
            groupSuits.clear();
            groupSuits.addAll(info.suit_list);
            groupShows.clear();
            groupShows.addAll(info.show_list);

            GameStatus.sendWhenGroupChange();
        }

        /**
         * Finds the member's position in the uid list and reads the ring at the same index. A
         * missing uid or a short list gives 0.
         */
        public int getRingId(String userId) {
            if (TextUtils.isEmpty(userId)) {
                return 0;
            } else if (groupRings == null || groupRings.size() <= 0) {
                return 0;
            } else {
                int index = getGroupUids().indexOf(userId);
                return (index < 0 || groupRings.size() <= index) ? 0 : groupRings.get(index);
            }
        }

        /**
         * Both the empty-input branch and a missing index return 0.
         */
        public int getSuitId(String userId) {
            if (TextUtils.isEmpty(userId) || groupSuits == null || groupSuits.size() <= 0) {
                return LoginHelper.getUid().equals(userId) ? 0 : 0;
            } else {
                int index = getGroupUids().indexOf(userId);
                return (index < 0 || groupSuits.size() <= index) ? 0 : groupSuits.get(index);
            }
        }

        /**
         * A group of only the user returns their recorded suit, with the default suit mapped to 0.
         * Otherwise it returns the first member, in uid order, who has a positive suit. A suit is
         * checked as loaded before it is returned; ("", 0) means none.
         */
        public Pair<String, Integer> getTeamSuitInfo() {
            ArrayList<String> userUids = getGroupUids();
            if (userUids.size() == 1 && userUids.get(0).equals(LoginHelper.getUid())) {
                // 好友房内只有自己一个人
                int suitId = MyTeamSuitManager.getInstance().getRecordAppearanceArticleId();
                if(TeamSuitModelRepo.getInstance().isDefaultTeamSuit(suitId)) {
                    suitId = 0;
                }
                if (suitId > 0) {
                    GameTeamSuitManager.checkSuitIsLoad(suitId);
                }
                return Pair.create(suitId > 0 ? userUids.get(0):"", suitId);
            } else {
                for (String uid : userUids) {
                    int suitId = getSuitId(uid);
                    if (suitId > 0) {
                        GameTeamSuitManager.checkSuitIsLoad(suitId);
                        return Pair.create(uid, suitId);
                    }
                }
            }
            return Pair.create("", 0);
        }

        /**
         * Falls back to the user's own skin from MySkinManager when the uid, the skin list or the
         * index is missing.
         */
        public int getUserRedSkinId(String userId) {
            if (TextUtils.isEmpty(userId) || groupSkins == null || groupSkins.size() <= 0) {
                return MySkinManager.getInUserSkinIdForTeam(2);
            } else {
                int index = getGroupUids().indexOf(userId);
                return (index < 0 || groupSkins.size() <= index) ? MySkinManager.getInUserSkinIdForTeam(2) : groupSkins.get(index);
            }
        }

        /**
         * With no states known, the user's own uid reports 0 (ready) and any other uid reports -1.
         * Once states exist, an unknown member gets -1.
         */
        public int getUserState(String userId) {
            if (TextUtils.isEmpty(userId) || groupStates == null || groupStates.size() <= 0) {
                return LoginHelper.getUid().equals(userId) ? 0 : -1;
            } else {
                int index = getGroupUids().indexOf(userId);
                return (index < 0 || groupStates.size() <= index) ? -1 : groupStates.get(index);
            }
        }

        public int getGroupMode() {
            return groupMode;
        }

        /**
         * Clears only the member lists. group_id, groupMode and the owner stay the same.
         */
        public void resetGroupUsers() {
            groupUids.clear();
            groupRings.clear();
            groupProps.clear();
            groupStates.clear();
            groupSkins.clear();
            groupSuits.clear();
            groupShows.clear();

            GameStatus.sendWhenGroupChange();
        }

        /**
         * Leaves exactly one member holding a suit. With uids [a,b,c] and suits [3,0,5], calling
         * it with 7 and "b" gives [0,7,0]. Nothing changes if the uid is missing or the suit list
         * is too short.
         */
        public void refreshTeamSuitInfo(int suitId, String uid) {
            int index = getGroupUids().indexOf(uid);
            if (index >= 0 && groupSuits.size() > index) {
                for(int i=0; i<groupSuits.size(); i++) {
                    groupSuits.set(i, (i == index ? suitId : 0));
                }
            }
        }

        /**
         * A strict greater-than keeps the earliest member on ties: shows [2,5,5] pick index 1. If
         * every count is 0 the result is "", unless the group has one member, who is then picked.
         */
        public String getMaxShowUid() {
            int maxIndex = -1;
            int maxCount = 0;
            for(int i = 0; i < groupShows.size(); i++) {
                int cShowCount = groupShows.get(i);
                if(cShowCount > maxCount){
                    maxCount = cShowCount;
                    maxIndex = i;
                }
            }

            ArrayList<String> currentUids = getGroupUids();
            maxIndex = currentUids.size() == 1 ? 0:maxIndex;
            return (maxIndex>=0 && currentUids.size()>maxIndex) ? currentUids.get(maxIndex) : "";
        }

        /**
         * Also sets the id and mode (which may upload attributes), the owner and maxStar. It sends
         * no notification at the end, unlike refreshGroupUsers.
         */
        public void refreshGroupUsersFromUnity(GroupUserInfo info) {
            setGroup_id(info.group_id, info.game_mode);
            group_owner = info.owner_uid;
            maxStar = info.max_star;

            groupUids.clear();
            groupUids.addAll(info.uid_list);
            groupRings.clear();
            groupRings.addAll(info.ring_list);
            groupProps.clear();
            groupProps.addAll(info.prop_list);
            groupStates.clear();
            groupStates.addAll(info.state_list);
            groupSkins.clear();
            groupSkins.addAll(info.skin_list);
            groupSuits.clear();
            groupSuits.addAll(info.suit_list);
            groupShows.clear();
            groupShows.addAll(info.show_list);
        }


        /**
         * 清除数据，重置为起始状态
         */
        public void clear() {
            // Returns to the constructor's state and also empties the current gameInfo's voice
            // states before notifying.
            groupMode = 0;
            group_id = -1;
            group_owner = "";
            maxStar = 0;

            groupUids.clear();
            groupRings.clear();
            groupProps.clear();
            groupStates.clear();
            groupSkins.clear();
            groupSuits.clear();
            groupShows.clear();

            gameInfo.championPlayerVolumeInfos.clear();

            sendWhenGroupChange();
        }

        /**
         * True when at least one member state is 0; an empty state list gives false.
         */
        public boolean hasUserReady() {
            boolean success = false;
            if (groupInfo != null) {
                ArrayList<Integer> states = groupInfo.getUserStates();
                if (states != null && states.size() > 0) {
                    success = states.contains(0);
                }
            }
            return success;
        }

        /**
         * Compares the higher of the room's max star and the user's own history max star with the
         * configured minimum. With maxStar 10, own 30 and minimum 20, 30 ≥ 20 gives true.
         */
        private boolean reachGradeLimit() {
            return Math.max(maxStar, FriendRankManage.getInstance().getMyHistoryMaxStar()) >= ConfigManager.getGroupSpeakMinStar();
        }
        /**
         * 是否可以使用语音
         *
         * @return true：可以使用，false：不能使用
         */
        public boolean isVoiceAvailable() {
            // Every condition must hold: the rank is high enough, there are at least two members,
            // the user is not in a voice room, voice is not hidden, and groupMode is none of the
            // excluded modes.
            return reachGradeLimit()
                    && getCount() >=2
                    && !GameModeChecks.isEndlessModes(groupMode)
                    && !GameModeChecks.isTreasureMode(groupMode)
                    && !GameModeChecks.isMode901(groupMode)
                    && !TeamVoiceManager.needHideGameTeamVoice()
                    && !AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()
                    && !GameModeChecks.isTrueLoveMode(groupMode)
                    && !GameModeChecks.isSugarEscapeMode(groupMode)
                    && !GameModeChecks.isSheepBattleMode(groupMode);
        }

        /**
         * 获取语音功能不可用时的描述文案
         */
        public String getVoice_desc() {
            // Checks rank first, then member count, then voice room, and returns the text for the
            // first one that fails. When voice is blocked only by a mode check or by hidden team
            // voice, it returns "".
            String voiceDesc = "";
            if (!reachGradeLimit()) {
                RankConfig.LevelInfo rankInfo =
                        QualifyingManage.getInstance().findRankConfig(ConfigManager.getGroupSpeakMinStar(), false);
                if (rankInfo != null) {
                    voiceDesc = "房间内段位达到【" + rankInfo.name + "】以上，即可开启语音功能";
                } else {
                    voiceDesc = "房间内段位未达到，不能开启语音功能";
                }
            } else if (getCount()< 2) {
                voiceDesc = "房间内至少2人才可开启语音";
            } else if(AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) {
                voiceDesc = "派对中不可开启团战语音";
            }
            return voiceDesc;

        }
    }
}
