// Stand-in for the game's TCP match server (session, groups, invites, matching, chat, gifts,
// routed commonMsg RPC, HTTP-over-TCP proxy), on this machine. Frames as in PacketConn. It keeps
// only what follows from the app's own requests: who is bound, their groups and ready states,
// attributes they uploaded, invites between them; a match opens a room on the relay stand-in and
// pushes pu_match to each member (a rob-coin match asked without AI waits for a second player at its
// site, or its cancel). Replies echo the request's pid with code 200 (a gift send that StubStore refuses: its code).
package com.talvavia.stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.net.tcp.packet.SGoatGame;
import com.talvavia.snake.net.tcp.packet.SMatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.zip.GZIPOutputStream;

public class MatchStubServer {
    /** Minutes a matched game lasts (matchInfo.timeLimit). */
    public static final int TIME_LIMIT_MINUTES = 5;
    /** Total length that wins a team match (gameConfigAndroid.olTeamWinLength), a setting of the server's game config. */
    public volatile int teamWinLength = 3000;

    private final String host;
    private final RelayStubServer relay;
    private final StubAccounts accounts;
    private ServerSocket server;
    /** Answers rq_httpProxy: (path, params) -> JSON body; set by StubServers to the HTTP stand-in. */
    private volatile BiFunction<String, Map<String, String>, String> httpProxy;

    private final Map<String, PacketConn> online = new ConcurrentHashMap<>();
    private final Map<String, Integer> selfState = new ConcurrentHashMap<>();
    private final Map<String, GamePackets.userAttribute> attributes = new ConcurrentHashMap<>();
    private final Map<Integer, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, Integer> groupOf = new ConcurrentHashMap<>();
    private final Map<String, Integer> voiceState = new ConcurrentHashMap<>();
    /** Each user's last ping report (rq_uploadPing: rtt per location of the config's ping list). */
    public final Map<String, GamePackets.rq_uploadPing> pingReports = new ConcurrentHashMap<>();
    /** The last match each user was put in, to resume it while its relay room is open. */
    private final Map<String, GamePackets.matchInfo> lastMatch = new ConcurrentHashMap<>();
    /** Clan-mode (6) matches each user was put in: uid -> count (the API's clan race counts them). */
    private final Map<String, Integer> clanMatches = new ConcurrentHashMap<>();
    /** Players each user shared a match room with, per game mode, newest first: uid -> mode -> uids. */
    private final Map<String, Map<Integer, List<String>>> recentPlayers = new ConcurrentHashMap<>();
    /** A rob-coin player who asked for a match without AI, waiting for another at its site: "level/len" -> uid. */
    private final Map<String, String> robCoinWaiting = new ConcurrentHashMap<>();
    private final AtomicInteger nextGroupId = new AtomicInteger(1001);
    private final AtomicInteger nextRid = new AtomicInteger(1);
    private final Random random = new Random();
    /** The endless-chest event the server runs (goat_game.GetEndlessChestInfo); none by default. */
    public volatile SGoatGame.GetEndlessChestInfoRsp endlessChest = SGoatGame.GetEndlessChestInfoRsp.getDefaultInstance();

    static final class Group {
        final int id;
        volatile String owner;
        final int gameMode;
        final List<String> uids = new ArrayList<>();
        final Map<String, Integer> ready = new LinkedHashMap<>();

        Group(int id, String owner, int gameMode) {
            this.id = id;
            this.owner = owner;
            this.gameMode = gameMode;
        }
    }

    public MatchStubServer(RelayStubServer relay, StubAccounts accounts) {
        this("127.0.0.1", relay, accounts);
    }

    public MatchStubServer(String host, RelayStubServer relay, StubAccounts accounts) {
        this.host = host;
        this.relay = relay;
        this.accounts = accounts;
    }

    public void setHttpProxy(BiFunction<String, Map<String, String>, String> httpProxy) {
        this.httpProxy = httpProxy;
    }

    /** Starts listening on port (0: a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    PacketConn conn = new PacketConn(s);
                    conn.startReading("match-stub-conn", this::onPacket, () -> onClosed(conn));
                } catch (IOException e) {
                    return;
                }
            }
        }, "match-stub-accept");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (PacketConn c : online.values()) c.close();
        online.clear();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return server == null ? 0 : server.getLocalPort();
    }

    private void onClosed(PacketConn conn) {
        Object uid = conn.owner;
        if (uid instanceof String && online.get(uid) == conn) {
            online.remove(uid);
            robCoinWaiting.values().remove(uid);
        }
    }

    /** Server push of an api command (CommandFactory) to uid, if bound. */
    public void pushCommand(String uid, int command, String payload) {
        push(uid, GamePackets.pu_apiCommand.newBuilder().setCommand(command).setPayload(payload).build());
    }

    private void push(String uid, GeneratedMessageV3 packet) {
        PacketConn c = uid == null ? null : online.get(uid);
        if (c != null) c.send(packet);
    }

    private GamePackets.groupUser groupUser(Group g) {
        GamePackets.groupUser.Builder b = GamePackets.groupUser.newBuilder()
                .setGroupId(g.id).setOwner(g.owner).setGameMode(g.gameMode);
        for (String uid : g.uids) {
            GamePackets.userAttribute a = attributes.getOrDefault(uid, GamePackets.userAttribute.getDefaultInstance());
            b.addUidList(uid).addStateList(g.ready.getOrDefault(uid, 0))
                    .addSkinList(a.getSkinId()).addPropList(a.getPropId()).addRingList(a.getRingId())
                    .addRoleList(a.getRole()).addSuitList(a.getSuitId()).addShowList(0);
        }
        return b.build();
    }

    private void pushGroup(Group g) {
        GamePackets.pu_groupUser push = GamePackets.pu_groupUser.newBuilder().setGroupUser(groupUser(g)).build();
        for (String uid : new ArrayList<>(g.uids)) push(uid, push);
    }

    private Group join(Group g, String uid) {
        leave(uid);
        synchronized (g) {
            if (!g.uids.contains(uid)) g.uids.add(uid);
            g.ready.put(uid, 0);
        }
        groupOf.put(uid, g.id);
        return g;
    }

    /** Takes uid out of its group; an emptied group is dissolved, a left owner is replaced. */
    private Group leave(String uid) {
        Integer gid = groupOf.remove(uid);
        Group g = gid == null ? null : groups.get(gid);
        if (g == null) return null;
        synchronized (g) {
            g.uids.remove(uid);
            g.ready.remove(uid);
            if (g.uids.isEmpty()) {
                groups.remove(g.id);
                return null;
            }
            if (uid.equals(g.owner)) g.owner = g.uids.get(0);
        }
        return g;
    }

    private GamePackets.userAttribute attributeOf(String uid, int teamId) {
        GamePackets.userAttribute.Builder a = attributes.getOrDefault(uid, GamePackets.userAttribute.getDefaultInstance()).toBuilder()
                .setUid(uid).setTeamId(teamId);
        StubAccounts.Account acc = accounts.get(uid);
        if (acc != null) a.setNickname(acc.nickname);
        Integer gid = groupOf.get(uid);
        a.setGroupId(gid == null ? 0 : gid);
        return a.build();
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void onPacket(PacketConn conn, GeneratedMessageV3 packet) {
        String uid = conn.owner instanceof String ? (String) conn.owner : "";
        switch (packet.getClass().getSimpleName()) {
            case "rq_bindMatch": {
                GamePackets.rq_bindMatch rq = (GamePackets.rq_bindMatch) packet;
                StubAccounts.Account acc = accounts.session(rq.getUid(), rq.getSid());
                GamePackets.rs_bindMatch.Builder rs = GamePackets.rs_bindMatch.newBuilder().setPid(rq.getPid());
                if (acc == null && accounts.get(rq.getUid()) != null) {
                    conn.send(rs.setCode(401).setDesc("请重新登录").build());
                    break;
                }
                conn.owner = rq.getUid();
                PacketConn old = online.put(rq.getUid(), conn);
                if (old != null && old != conn) old.close();
                selfState.put(rq.getUid(), 2);
                rs.setCode(200).setIp(conn.socket.getInetAddress().getHostAddress());
                Integer gid = groupOf.get(rq.getUid());
                Group g = gid == null ? null : groups.get(gid);
                if (g != null) {
                    rs.setState(1).setGroupUser(groupUser(g));
                }
                GamePackets.matchInfo playing = lastMatch.get(rq.getUid());
                if (playing != null && relay.isPlaying(playing.getRid(), rq.getUid())) {
                    rs.setState(5).setMatchInfo(playing); // in game: the app rejoins the relay
                }
                conn.send(rs.build());
                break;
            }
            case "rq_heartbeat":
                conn.send(GamePackets.rs_heartbeat.newBuilder().setPid(((GamePackets.rq_heartbeat) packet).getPid()).setCode(200).build());
                break;
            case "rq_uploadPing":
                pingReports.put(uid, (GamePackets.rq_uploadPing) packet);
                conn.send(GamePackets.rs_uploadPing.newBuilder().setPid(((GamePackets.rq_uploadPing) packet).getPid()).setCode(200).build());
                break;
            case "rq_setSelfState": {
                GamePackets.rq_setSelfState rq = (GamePackets.rq_setSelfState) packet;
                selfState.put(uid, rq.getState());
                conn.send(GamePackets.rs_setSelfState.newBuilder().setPid(rq.getPid()).setCode(200).build());
                break;
            }
            case "rq_userOnlineState": {
                GamePackets.rq_userOnlineState rq = (GamePackets.rq_userOnlineState) packet;
                // the reply names its request by the md5 of the asked uids joined, as the client keys it
                GamePackets.rs_userOnlineState.Builder rs = GamePackets.rs_userOnlineState.newBuilder().setPid(rq.getPid()).setCode(200)
                        .setChecksum(md5(String.join("", rq.getUidListList())));
                for (String u : rq.getUidListList()) {
                    int state = !online.containsKey(u) ? 1 : groupOf.containsKey(u) ? 3 : selfState.getOrDefault(u, 2);
                    Group g = groups.get(groupOf.getOrDefault(u, -1)); // a player in a group is in its game mode
                    rs.addOnlineInfoList(GamePackets.onlineInfo.newBuilder().setState(state).setPlatform(2).setGameMode(g == null ? 0 : g.gameMode));
                }
                conn.send(rs.build());
                break;
            }
            case "rq_createGroup": {
                GamePackets.rq_createGroup rq = (GamePackets.rq_createGroup) packet;
                Group g = new Group(nextGroupId.getAndIncrement(), uid, rq.getGameMode());
                groups.put(g.id, g);
                Group left = leave(uid);
                join(g, uid);
                conn.send(GamePackets.rs_createGroup.newBuilder().setPid(rq.getPid()).setCode(200).setGroupId(g.id).build());
                if (left != null) pushGroup(left);
                pushGroup(g);
                break;
            }
            case "rq_inviteFriend": {
                GamePackets.rq_inviteFriend rq = (GamePackets.rq_inviteFriend) packet;
                Group g = groups.get(rq.getGroupId());
                boolean reachable = online.containsKey(rq.getFriendUid());
                conn.send(GamePackets.rs_inviteFriend.newBuilder().setPid(rq.getPid())
                        .setCode(g != null && (reachable || rq.getNoCheck()) ? 200 : 500)
                        .setDesc(g == null ? "队伍不存在" : reachable ? "" : "好友不在线").build());
                if (g != null) {
                    push(rq.getFriendUid(), GamePackets.pu_inviteFriend.newBuilder().setGroupId(g.id).setInviteUid(uid)
                            .setGameMode(g.gameMode).setSource(rq.getSource()).build());
                }
                break;
            }
            case "rq_handleInvite": {
                GamePackets.rq_handleInvite rq = (GamePackets.rq_handleInvite) packet;
                Group g = groups.get(rq.getGroupId());
                if (rq.getHandleType() == 1 && g == null) {
                    conn.send(GamePackets.rs_handleInvite.newBuilder().setPid(rq.getPid()).setCode(500).setDesc("队伍已解散").build());
                    break;
                }
                conn.send(GamePackets.rs_handleInvite.newBuilder().setPid(rq.getPid()).setCode(200).build());
                if (rq.getHandleType() == 1) {
                    Group left = leave(uid);
                    if (left != null) pushGroup(left);
                    pushGroup(join(g, uid));
                } else {
                    push(rq.getInviteUid(), GamePackets.pu_handleInvite.newBuilder().setFriendUid(uid)
                            .setHandleType(rq.getHandleType()).setMessage(rq.getMessage()).build());
                }
                break;
            }
            case "rq_joinFriendRoom": {
                GamePackets.rq_joinFriendRoom rq = (GamePackets.rq_joinFriendRoom) packet;
                Integer gid = groupOf.get(rq.getUid());
                Group g = gid == null ? null : groups.get(gid);
                if (g == null) {
                    conn.send(GamePackets.rs_joinFriendRoom.newBuilder().setPid(rq.getPid()).setCode(500).setDesc("好友不在队伍中").build());
                    break;
                }
                attributes.put(uid, attributes.getOrDefault(uid, GamePackets.userAttribute.getDefaultInstance()).toBuilder()
                        .setUid(uid).setSkinId(rq.getSkinId()).setPropId(rq.getPropId()).setKillEffect(rq.getKillEffect())
                        .setShowLevel(rq.getShowLevel()).setShowSkill(rq.getShowSkill())
                        .clearSkinIdList().addAllSkinIdList(rq.getSkinIdListList()).build());
                conn.send(GamePackets.rs_joinFriendRoom.newBuilder().setPid(rq.getPid()).setCode(200).build());
                Group left = leave(uid);
                if (left != null) pushGroup(left);
                pushGroup(join(g, uid));
                break;
            }
            case "rq_joinGroup": {
                GamePackets.rq_joinGroup rq = (GamePackets.rq_joinGroup) packet;
                Integer gid = groupOf.get(rq.getNearbyUid());
                Group g = gid == null ? null : groups.get(gid);
                if (g == null) {
                    conn.send(GamePackets.rs_joinGroup.newBuilder().setPid(rq.getPid()).setCode(500).setDesc("没有可加入的队伍").build());
                    break;
                }
                conn.send(GamePackets.rs_joinGroup.newBuilder().setPid(rq.getPid()).setCode(200).build());
                Group left = leave(uid);
                if (left != null) pushGroup(left);
                pushGroup(join(g, uid));
                break;
            }
            case "rq_kickUser": {
                GamePackets.rq_kickUser rq = (GamePackets.rq_kickUser) packet;
                Group g = groups.get(rq.getGroupId());
                boolean owner = g != null && uid.equals(g.owner) && g.uids.contains(rq.getKickUid());
                conn.send(GamePackets.rs_kickUser.newBuilder().setPid(rq.getPid()).setCode(owner ? 200 : 500)
                        .setDesc(owner ? "" : "没有权限").build());
                if (owner) {
                    Group rest = leave(rq.getKickUid());
                    push(rq.getKickUid(), GamePackets.pu_kickUser.newBuilder().setGroupId(g.id).build());
                    if (rest != null) pushGroup(rest);
                }
                break;
            }
            case "rq_exitGroup": {
                GamePackets.rq_exitGroup rq = (GamePackets.rq_exitGroup) packet;
                Group rest = leave(uid);
                conn.send(GamePackets.rs_exitGroup.newBuilder().setPid(rq.getPid()).setCode(200).build());
                if (rest != null) pushGroup(rest);
                break;
            }
            case "rq_uploadAttribute": {
                GamePackets.rq_uploadAttribute rq = (GamePackets.rq_uploadAttribute) packet;
                attributes.put(uid, attributes.getOrDefault(uid, GamePackets.userAttribute.getDefaultInstance()).toBuilder()
                        .setUid(uid).setSkinId(rq.getSkinId()).setPropId(rq.getPropId()).setKillEffect(rq.getKillEffect())
                        .setShowLevel(rq.getShowLevel()).setShowSkill(rq.getShowSkill()).setSuitId(rq.getSuitId())
                        .setTeamBroadcastId(rq.getTeamBroadcastId()).setTeamBubbleId(rq.getTeamBubbleId())
                        .clearSkinIdList().addAllSkinIdList(rq.getSkinIdListList()).build());
                conn.send(GamePackets.rs_uploadAttribute.newBuilder().setPid(rq.getPid()).setCode(200).build());
                Integer gid = groupOf.get(uid);
                Group g = gid == null ? null : groups.get(gid);
                if (g != null) pushGroup(g);
                break;
            }
            case "rq_groupReady": {
                GamePackets.rq_groupReady rq = (GamePackets.rq_groupReady) packet;
                Group g = groups.get(rq.getGroupId());
                if (g == null) {
                    conn.send(GamePackets.rs_groupReady.newBuilder().setPid(rq.getPid()).setCode(500).setDesc("队伍不存在").build());
                    break;
                }
                synchronized (g) {
                    g.ready.put(uid, 0); // back in the group's room from its match (state 1)
                }
                conn.send(GamePackets.rs_groupReady.newBuilder().setPid(rq.getPid()).setCode(200).build());
                pushGroup(g);
                break;
            }
            case "rq_match":
                match(conn, uid, (GamePackets.rq_match) packet);
                break;
            case "rq_cancelMatch": {
                GamePackets.rq_cancelMatch rq = (GamePackets.rq_cancelMatch) packet;
                conn.send(GamePackets.rs_cancelMatch.newBuilder().setPid(rq.getPid()).setCode(200).build());
                robCoinWaiting.values().remove(uid);
                Group g = groups.get(rq.getGroupId());
                if (g != null) {
                    GamePackets.pu_groupState state = GamePackets.pu_groupState.newBuilder().setGroupId(g.id).setState(3).build();
                    for (String u : new ArrayList<>(g.uids)) push(u, state);
                }
                break;
            }
            case "rq_exitGame":
                lastMatch.remove(uid);
                conn.send(GamePackets.rs_exitGame.newBuilder().setPid(((GamePackets.rq_exitGame) packet).getPid()).setCode(200).build());
                break;
            case "rq_reportSingleGameState":
                conn.send(GamePackets.rs_reportSingleGameState.newBuilder().setPid(((GamePackets.rq_reportSingleGameState) packet).getPid()).setCode(200).build());
                break;
            case "rq_gameConfigAndroid": {
                GamePackets.rq_gameConfigAndroid rq = (GamePackets.rq_gameConfigAndroid) packet;
                conn.send(GamePackets.rs_gameConfigAndroid.newBuilder().setPid(rq.getPid()).setCode(200)
                        .setGameConfig(gameConfig(rq.getVersion())).build());
                break;
            }
            case "rq_setVoiceState": {
                GamePackets.rq_setVoiceState rq = (GamePackets.rq_setVoiceState) packet;
                voiceState.put(uid, rq.getState());
                conn.send(GamePackets.rs_setVoiceState.newBuilder().setPid(rq.getPid()).setCode(200).build());
                pushVoiceState(uid);
                break;
            }
            case "rq_chatMessage":
                chat(conn, uid, (GamePackets.rq_chatMessage) packet);
                break;
            case "rq_sendGift": { // the bag's gifts first, then the gift's price for what it lacks (StubStore)
                GamePackets.rq_sendGift rq = (GamePackets.rq_sendGift) packet;
                try {
                    int[] left = StubStore.sendGift(accounts, uid, rq.getReceiver(), rq.getGiftId(), rq.getCount());
                    conn.send(GamePackets.rs_sendGift.newBuilder().setPid(rq.getPid()).setCode(200).setState(1)
                            .setBagCount(left[0]).setRemain64(left[1]).setCharm64(rq.getCharm()).build());
                    // the receiver's new charm total (command 25, CmdReceiveGift)
                    pushCommand(rq.getReceiver(), 25, String.valueOf(StubStore.charm(accounts.get(rq.getReceiver()))));
                } catch (ApiStubServer.ApiError refused) {
                    conn.send(GamePackets.rs_sendGift.newBuilder().setPid(rq.getPid()).setCode(refused.code).setDesc(refused.getMessage()).build());
                }
                break;
            }
            case "rq_getGiftBarrageMessage":
                conn.send(GamePackets.rs_getGiftBarrageMessage.newBuilder().setPid(((GamePackets.rq_getGiftBarrageMessage) packet).getPid()).setCode(200).build());
                break;
            case "rq_gameStashState":
                conn.send(GamePackets.rs_gameStashState.newBuilder().setPid(((GamePackets.rq_gameStashState) packet).getPid()).setCode(200).build());
                break;
            case "rq_httpProxy":
                conn.send(httpProxy((GamePackets.rq_httpProxy) packet));
                break;
            case "rq_commonMsg":
                conn.send(commonMsg(uid, (GamePackets.rq_commonMsg) packet));
                break;
            default:
                break;
        }
    }

    /** The match uid was put in and has not left (rq_exitGame); its next bind rejoins it while the room plays. */
    public GamePackets.matchInfo playing(String uid) {
        return lastMatch.get(uid);
    }

    /** uid's match ended (its score report): the group it is still in is pushed to it again. */
    public void matchEnded(String uid) {
        Integer gid = groupOf.get(uid);
        Group g = gid == null ? null : groups.get(gid);
        if (g != null) push(uid, GamePackets.pu_groupUser.newBuilder().setGroupUser(groupUser(g)).build());
    }

    /** The clan-mode matches uid was put in. */
    public int clanMatches(String uid) {
        return clanMatches.getOrDefault(uid, 0);
    }

    /** The players uid shared a match room of gameMode with, newest first. */
    public List<String> recentPlayers(String uid, int gameMode) {
        List<String> list = recentPlayers.getOrDefault(uid, java.util.Collections.emptyMap())
                .getOrDefault(gameMode, java.util.Collections.emptyList());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void match(PacketConn conn, String uid, GamePackets.rq_match rq) {
        Group g = rq.getGroupId() != 0 ? groups.get(rq.getGroupId()) : null;
        List<String> members = new ArrayList<>();
        if (g != null) {
            synchronized (g) {
                members.addAll(g.uids);
            }
        } else {
            members.add(uid);
        }
        conn.send(GamePackets.rs_match.newBuilder().setPid(rq.getPid()).setCode(200).build());
        if (g != null) {
            synchronized (g) {
                for (String u : members) g.ready.put(u, 1); // in the match until each is back (rq_groupReady)
            }
            GamePackets.pu_groupState state = GamePackets.pu_groupState.newBuilder().setGroupId(g.id).setState(2).build();
            for (String u : members) push(u, state);
        }
        if (rq.getGameMode() == 7 && !rq.getIsAiMode()) {
            // a rob-coin match without AI needs other players: the first to ask a site waits for the next one (or cancels)
            String site = rq.getRobCoin().getLevel() + "/" + rq.getRobCoin().getLen();
            synchronized (robCoinWaiting) {
                String waiting = robCoinWaiting.remove(site);
                if (waiting == null || members.contains(waiting)) {
                    robCoinWaiting.put(site, uid);
                    return;
                }
                members.add(0, waiting);
            }
        }
        int rid = nextRid.getAndIncrement();
        int seed = random.nextInt(Integer.MAX_VALUE);
        List<GamePackets.userAttribute> attrs = new ArrayList<>();
        // a rob-coin match: each snake brings the length the request bet
        for (String u : members) attrs.add(attributeOf(u, 1).toBuilder().setRobCoinLen(rq.getRobCoin().getLen()).build());
        RelayStubServer.Room room = relay.openRoom(rid, rq.getGameMode(), TIME_LIMIT_MINUTES, attrs);
        byte[] sign = new byte[16];
        random.nextBytes(sign);
        for (int i = 0; i < members.size(); i++) {
            GamePackets.matchInfo info = GamePackets.matchInfo.newBuilder()
                    .setHost(relay.getHost()).setTcpPort(relay.getPort()).setUdpPort(relay.getPort()).setDudpPort(0)
                    .setRid(rid).setSeed(seed).setMaxPlayerCount(members.size()).setNum(i + 1)
                    .setRelaySign(ByteString.copyFrom(sign)).setTimeLimit(TIME_LIMIT_MINUTES)
                    .setMatchTime(System.currentTimeMillis()).setGameMode(rq.getGameMode()).setMatchType(1)
                    .setGameConfigVersion(1).setTeamId(1).addTeamIdList(1)
                    .setRobCoinLevel(rq.getRobCoin().getLevel()).setIsRobCoinAi(rq.getIsAiMode())
                    .addAllUserAttributeList(attrs)
                    .addAllActualAttributeList(attrs) // what each player brings in, as the PK show lists them
                    .build();
            lastMatch.put(members.get(i), info);
            if (rq.getGameMode() == 6) clanMatches.merge(members.get(i), 1, Integer::sum);
            List<String> recent = recentPlayers.computeIfAbsent(members.get(i), k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(rq.getGameMode(), k -> new ArrayList<>());
            synchronized (recent) {
                for (String other : members) {
                    if (other.equals(members.get(i))) continue;
                    recent.remove(other);
                    recent.add(0, other);
                }
            }
            if (i == 0) room.match = info; // the room's record opens with its first player's match
            push(members.get(i), GamePackets.pu_match.newBuilder().setMatchInfo(info).build());
        }
    }

    private void chat(PacketConn conn, String uid, GamePackets.rq_chatMessage rq) {
        conn.send(GamePackets.rs_chatMessage.newBuilder().setPid(rq.getPid()).setCode(200).setMessageId(rq.getMessageId()).build());
        GamePackets.pu_chatMessage push = GamePackets.pu_chatMessage.newBuilder().setChatMessage(
                GamePackets.strangerMessage.newBuilder().setSender(uid).setMessageId(rq.getMessageId())
                        .setContent(rq.getContent()).setTimestamp(System.currentTimeMillis())
                        .setMessageType(rq.getMessageType()).setChatType(rq.getChatType()).setCharm(rq.getCharm())
                        .setExt(rq.getExt()).setStar(rq.getStar()).setUltimate(rq.getUltimate())).build();
        if (rq.getChatType() == 3) {
            Integer gid = groupOf.get(uid);
            Group g = gid == null ? null : groups.get(gid);
            if (g != null) {
                for (String u : new ArrayList<>(g.uids)) {
                    if (!u.equals(uid)) push(u, push);
                }
            }
        } else if (!rq.getReceiver().equals(uid)) {
            push(rq.getReceiver(), push);
        }
    }

    private void pushVoiceState(String uid) {
        Integer gid = groupOf.get(uid);
        Group g = gid == null ? null : groups.get(gid);
        if (g == null) return;
        GamePackets.pu_groupVoiceState.Builder b = GamePackets.pu_groupVoiceState.newBuilder();
        List<String> members = new ArrayList<>(g.uids);
        for (String u : members) {
            b.addUserVoiceState(GamePackets.userVoiceState.newBuilder().setUid(u).setState(voiceState.getOrDefault(u, 0)));
        }
        GamePackets.pu_groupVoiceState push = b.build();
        for (String u : members) push(u, push);
    }

    private GamePackets.rs_httpProxy httpProxy(GamePackets.rq_httpProxy rq) {
        GamePackets.rs_httpProxy.Builder rs = GamePackets.rs_httpProxy.newBuilder().setPid(rq.getPid());
        BiFunction<String, Map<String, String>, String> proxy = httpProxy;
        if (proxy == null) {
            return rs.setCode(500).setDesc("服务不可用").build();
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (GamePackets.keyValPair p : rq.getParamsList()) params.put(p.getKey(), p.getVal());
        String uri = rq.getUri().startsWith("/") ? rq.getUri() : "/" + rq.getUri();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(proxy.apply(uri, params).getBytes("UTF-8"));
            }
            return rs.setCode(200).setRsp(ByteString.copyFrom(bytes.toByteArray())).build();
        } catch (IOException e) {
            return rs.setCode(500).setDesc(String.valueOf(e)).build();
        }
    }

    private GamePackets.rs_commonMsg commonMsg(String uid, GamePackets.rq_commonMsg rq) {
        GamePackets.rs_commonMsg.Builder rs = GamePackets.rs_commonMsg.newBuilder().setPid(rq.getPid())
                .setCmd(rq.getCmd()).setOpType(rq.getOpType()).setRoute(rq.getRoute());
        try {
            switch (rq.getRoute()) {
                case "goat_game.GetEndlessChestInfo":
                    return rs.setCode(200).setBody(endlessChest.toByteString()).build();
                case "match.ExitGame":
                    return rs.setCode(200).setBody(SMatch.ExitGameRsp.getDefaultInstance().toByteString()).build();
                case "match.SetVoiceState":
                    voiceState.put(uid, (int) SMatch.SetVoiceStateReq.parseFrom(rq.getBody()).getState());
                    pushVoiceState(uid);
                    return rs.setCode(200).setBody(SMatch.SetVoiceStateRsp.getDefaultInstance().toByteString()).build();
                case "match.AcceptInvite":
                    return rs.setCode(200).setBody(SMatch.AcceptInviteRsp.getDefaultInstance().toByteString()).build();
                case "match.RejectInvite":
                    SMatch.RejectInviteReq.parseFrom(rq.getBody());
                    return rs.setCode(200).setBody(SMatch.RejectInviteRsp.getDefaultInstance().toByteString()).build();
                default:
                    return rs.setCode(404).setMsg("未知请求 " + rq.getRoute()).build();
            }
        } catch (InvalidProtocolBufferException e) {
            return rs.setCode(400).setMsg("请求错误").build();
        }
    }

    /** The online-game config, with the app's own defaults (OGameConfig) as values. */
    GamePackets.gameConfigAndroid gameConfig(int version) {
        return GamePackets.gameConfigAndroid.newBuilder()
                .setOlGameConfigVersion(version)
                .setOlMapSizeWidthRate(10)
                .setOlMapSizeHeightRate(10)
                .setOlSnakeWidthRateDefault(32)
                .setOlSnakeWidthRate1(25)
                .setOlSnakeWidthRate2(15)
                .setOlSnakeWidthLen1(200)
                .setOlSnakeWidthLen2(1800)
                .setOlSnakeNodeTime(4.0)
                .setOlSnakeNodePointCount(22)
                .setOlSnakeSpeedupRate(2)
                .setOlFlyFoodSpeedRate(1.2)
                .setOlPropAccelerateSpeedRate(2.8)
                .setOlSpeedUpDropNodeFrames(8)
                .setOlMaxDirectionChangePerFrame(18)
                .setOlMaxDirectionChangePerFrameOnSpeedup(22)
                .setOlMapScaleDefault(0.75f)
                .setOlMapScaleFactor1(0.6)
                .setOlMapScaleFactor2(0.5)
                .setOlMapScaleLen1(200)
                .setOlMapScaleLen2(1800)
                .setOlSnakeInitNodeCount(5)
                .setOlEatFlyFoodIncreaseFoodCount(16)
                .setOlFoodInitCount(600)
                .setOlFlyFoodInitCount(20)
                .setOlSnakeRevivalLengthScope(100)
                .setOlSnakeRevivalLengthRate(0)
                .setOlSnakeRevivalLengthMaxLength(500)
                .setOlTeamWinLength(teamWinLength)
                .setOlSnakeCollisionDisRate(0.6f)
                .setOlFoodCollisionDisRate(6)
                .setOlFlyFoodCollisionDisRate(8)
                .setOlEatFoodCountForIncreaseNode(4)
                .setOlEatWreckIncreaseFoodCount(3)
                .setOlGameUploadSnapShotInterval(600)
                .setOlSnakeBornPadding(45.0f)
                .setOlAiCount(6)
                .setOlAiLengthDefault(20)
                .setOlAiSkinId(35)
                .setOlAiBorderWarnDisRate(6)
                .setOlAiBodyWarnDisRate(2.5)
                .setOlAiVisualDegree(30)
                .setOlAiMaxDirChangePerFrame(12)
                .setOlAiMaxDirChangePerFrameSpeedup(18)
                .setOlAiChangeDirProbability(0.01f)
                .setOlAiWreckEyeDisRate(12)
                .setOlSnakeWreckRate(0.8)
                .setOlTeamLengthGrowFirstNode(3000)
                .setOlTeamLengthGrowSecondNode(10000)
                .setOlReviveKickTimeSeconds(30)
                .setOlBigAiBodyWarnDisRate(6)
                .setOlBigAiVisualDegree(70)
                .setOlBigAiMaxDirChangePerFrame(12)
                .setOlBigAiMaxDirChangePerFrameSpeedup(18)
                .setOlBigAiChangeDirProbability(0.01f)
                .setOlBigAiFirstBornTurn(120000)
                .setOlBigAiBornSpace(180000)
                .setOlBigAiSmallMapAnimTurn(5000)
                .setOlBigAiInitLength(300)
                .setOlBigAiKilledSpeedTurnCount(60000)
                .setOlBigAiKilledSpeedupRate(2.8)
                .setOlPropFirstBornTurn(30000)
                .setOlPropBornSpace(75000)
                .setOlPropShieldTurnCount(5000)
                .setOlPropMagnetTurnCount(10000)
                .setOlPropAccelerateTurnCount(10000)
                .setOlPropIncreaseTurnCount(10000)
                .setOlPropMaxProtectTurn(3000)
                .setOlPropMagnetIncreaseCollisionRate(3.5)
                .setOlPropRefreshCount(10)
                .setOlTeamWinWarnLengthSpace(500)
                .setOlUseSnapshot(false)
                .setOlUseGzip(false)
                .setOlTeamModeLockLength(3000)
                .setOlTeamModeUnlockLength(2500)
                .setOlInitialKillEffectBodyRate(0.8)
                .setOlInitialKillEffectValue(3)
                .setOlSnakeKillEffectDistribution(4)
                .setOlTeamJoinRestoreRelayTime(0)
                .setOlTeamRegularAlertEndTurnCount(4545)
                .setOlTeamRegularTurnCount(4909)
                .setOlTeamOvertimeTurnCount(6545)
                .setOlTeamOvertimeSnakeWreckRate(1)
                .setOlTeamOvertimeSnakeFlyFoodAddCount(10)
                .setOlTeamOvertimeAlertEndTurnCount1(6000)
                .setOlTeamOvertimeAlertEndTurnCount2(6363)
                .setOlHappyCoinRate(0.6)
                .setOlCommonFoodNodeRate(0.4)
                .setOlCommonFoodNodeRefreshTurn(545)
                .setOlFlyFoodNodeRate(0.4)
                .setOlStealCoinSnakeLength(80)
                .setOlStealCoinSnakeGenTurn(1636)
                .setOlStealCoinSnakeRefreshAiTurn(90)
                .setOlWtModeWidthScale(2)
                .setOlStealCoinSnakeCount(4)
                .setOlStealCoinSnakeSkinId(100)
                .setOlPropIncreaseTargetLength(500)
                .setOlPropIncreaseGenerateRate(0.25)
                .setOlPropAccelerateGenerateRate(0.25)
                .setOlPropShieldGenerateRate(0.25)
                .setOlPropMagnetGenerateRate(0.25)
                .setOlBigAiBornRegion("0.2,0.8,0.2,0.8")
                .setOlPropBornRegion("0.1,0.5,0.1,0.5,0.5,0.9,0.1,0.5,0.1,0.5,0.5,0.9,0.5,0.9,0.5,0.9")
                .addOlGameTeamBgColor(0x2E7D32).addOlGameTeamBgColor(0xC62828).addOlGameTeamBgColor(0xF9A825)
                .addOlGameTeamForeColor(0x66BB6A).addOlGameTeamForeColor(0xEF5350).addOlGameTeamForeColor(0xFFEE58)
                .addAllOlWtModeFieldCost(java.util.Arrays.asList(500, 10000, 100000))
                .addAllOlWtModeWreckIncreaseRate(java.util.Arrays.asList(1.0, 1.5, 2.0))
                .addAllOlCommonFoodNodeUnitValue(java.util.Arrays.asList(1, 20, 200))
                .addAllOlFlyFoodNodeGenAreas(java.util.Arrays.asList(0.05, 0.35, 0.05, 0.5, 0.35, 0.65, 0.05, 0.5, 0.65, 0.95, 0.05, 0.5,
                        0.05, 0.5, 0.5, 0.95, 0.35, 0.65, 0.5, 0.95, 0.65, 0.95, 0.5, 0.95))
                .addAllOlFlyFoodUnitValue(java.util.Arrays.asList(50, 1000, 10000))
                .addAllOlStealCoinSnakeRefreshAiAngleList(java.util.Arrays.asList(0.5, 0.01, 0.3, 0.01, 0.1, 0.01, 0.1, 0.01))
                .addAllOlStealCoinSnakeRefreshAiDistanceList(java.util.Arrays.asList(0.5, 10.0, 0.3, 10.0, 0.1, 10.0, 0.1, 10.0))
                .addAllOlStealCoinSnakeGenAreas(java.util.Arrays.asList(0.05, 0.5, 0.05, 0.5, 0.5, 0.95, 0.05, 0.5,
                        0.05, 0.5, 0.5, 0.95, 0.5, 0.95, 0.5, 0.95))
                .setOlSmallAiBornRegionCount(20)
                .setOlSmallAiBornRegionArr("[]")
                .build();
    }
}
