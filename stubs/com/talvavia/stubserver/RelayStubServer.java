// Stand-in for the game's relay server (in-game frame sync), on this machine. TCP (framed
// GamePackets, see PacketConn) and UDP (u16 type id + body) on the same port number. It keeps only
// the rooms the match stand-in opened, the players bound to them, their latest movement and the
// commands they sent; every turn it relays them back as a frame (pu_action2). No game simulation:
// the app computes the game from the frames.
package com.talvavia.stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RelayStubServer {
    /** ms per turn, as the app's online game expects (turn_time). */
    public static final int TURN_TIME = 50;
    /** Movement before a player sends any: degree 511 (no direction), no speed-up. */
    static final int NO_MOVEMENT = 511 << 1;

    private final String host;
    private ServerSocket server;
    private DatagramSocket udp;
    private ScheduledExecutorService ticker;
    private final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    /** Rooms whose scores were reported, kept past the room's end for the result query. */
    private final Map<Integer, Room> reported = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /** Told (uid, api command) once a player's score report is kept: 7 a team result, 27 a happy-mode result. */
    private volatile java.util.function.ObjIntConsumer<String> resultReady;
    /** UDP pings answered (rq_udpPing), as a server counts the pings it saw. */
    public final java.util.concurrent.atomic.AtomicInteger pingsAnswered = new java.util.concurrent.atomic.AtomicInteger();

    public RelayStubServer() {
        this("127.0.0.1");
    }

    public RelayStubServer(String host) {
        this.host = host;
    }

    /** Starts TCP and UDP on port (0: a free port) and returns the port used by both. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        int bound = server.getLocalPort();
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), bound));
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "relay-stub-ticker");
            t.setDaemon(true);
            return t;
        });
        Thread accept = new Thread(this::acceptLoop, "relay-stub-accept");
        accept.setDaemon(true);
        accept.start();
        Thread udpReader = new Thread(this::udpLoop, "relay-stub-udp");
        udpReader.setDaemon(true);
        udpReader.start();
        return bound;
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        if (udp != null) udp.close();
        if (ticker != null) ticker.shutdownNow();
        for (Room room : rooms.values()) {
            for (Player p : room.players) {
                if (p.conn != null) p.conn.close();
            }
        }
        rooms.clear();
    }

    public String getHost() {
        return host;
    }

    public void setResultReady(java.util.function.ObjIntConsumer<String> resultReady) {
        this.resultReady = resultReady;
    }

    public int getPort() {
        return server == null ? 0 : server.getLocalPort();
    }

    /** Whether uid is still in the game of room rid (it has neither left nor reported its score). */
    boolean isPlaying(int rid, String uid) {
        Room room = rooms.get(rid);
        if (room == null) return false;
        for (Player p : room.players) {
            if (p.uid.equals(uid)) return !p.finished;
        }
        return false;
    }

    /** Opens a room for a match; players are numbered from 1 in the order of attributes, as the match names them. */
    Room openRoom(int rid, int gameMode, int timeLimitMinutes, List<GamePackets.userAttribute> attributes) {
        Room room = new Room(rid, gameMode, timeLimitMinutes);
        for (int i = 0; i < attributes.size(); i++) {
            Player p = new Player();
            p.rid = rid;
            p.num = i + 1;
            p.uid = attributes.get(i).getUid();
            p.teamId = attributes.get(i).getTeamId();
            p.sid = 100000 + random.nextInt(900000);
            room.players.add(p);
        }
        rooms.put(rid, room);
        return room;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                PacketConn conn = new PacketConn(s);
                conn.startReading("relay-stub-conn", this::onTcpPacket, () -> onClosed(conn));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void udpLoop() {
        byte[] buf = new byte[64 * 1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                udp.receive(dp);
                byte[] data = new byte[dp.getLength()];
                System.arraycopy(dp.getData(), dp.getOffset(), data, 0, data.length);
                if (data.length < 2) continue;
                GeneratedMessageV3 packet = ProtoPacker.unpackGame(data);
                if (packet != null) {
                    onUdpPacket(dp.getSocketAddress(), packet);
                }
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendUdp(SocketAddress to, GeneratedMessageV3 packet) {
        byte[] data = ProtoPacker.packUdp(packet);
        try {
            udp.send(new DatagramPacket(data, data.length, to));
        } catch (IOException ignored) {
        }
    }

    private Player playerOf(int playerUid, int playerSid) {
        for (Room room : rooms.values()) {
            for (Player p : room.players) {
                if (p.sid == playerSid && p.num == playerUid) return p;
            }
        }
        return null;
    }

    private void onUdpPacket(SocketAddress from, GeneratedMessageV3 packet) {
        if (packet instanceof GamePackets.rq_syncTime) {
            GamePackets.rq_syncTime rq = (GamePackets.rq_syncTime) packet;
            Player p = playerOf(rq.getPlayerUid(), rq.getPlayerSid());
            sendUdp(from, GamePackets.rs_syncTime.newBuilder().setCode(200)
                    .setClientTime(rq.getClientTime()).setServerTime(System.currentTimeMillis()).build());
            if (p != null) {
                p.udpAddress = from;
                p.synced = true;
                Room room = rooms.get(p.rid);
                if (room != null) startWhenAllSynced(room);
            }
        } else if (packet instanceof GamePackets.rq_action2) {
            GamePackets.rq_action2 rq = (GamePackets.rq_action2) packet;
            Player p = playerOf(rq.getPlayerUid(), rq.getPlayerSid());
            if (p != null) {
                p.udpAddress = from;
                p.movement = rq.getMovement() & 0x3ff;
            }
        } else if (packet instanceof GamePackets.rq_udpPing) {
            GamePackets.rq_udpPing rq = (GamePackets.rq_udpPing) packet;
            pingsAnswered.incrementAndGet();
            sendUdp(from, GamePackets.rs_udpPing.newBuilder().setPid(rq.getPid()).setCode(200).setTime(rq.getTime()).build());
        }
    }

    private void onClosed(PacketConn conn) {
        Object owner = conn.owner;
        if (!(owner instanceof Player)) return;
        Player p = (Player) owner;
        Room room = rooms.get(p.rid);
        if (room == null) return;
        synchronized (room) {
            if (p.conn == conn) {
                p.conn = null;
            }
            // the room goes on without them (they may rejoin); tick() closes it once it has
            // been empty for EMPTY_CLOSE_TURNS
        }
    }

    /** Keeps each snake's reported length, kills and titles on its player (a report's event rows name the uids in order). */
    private void keepScores(Room room, GamePackets.rq_reportScore rq) {
        for (int i = 0; i < rq.getEventScoreCount() && i < rq.getLengthListCount(); i++) {
            for (Player q : room.players) {
                if (q.uid.equals(rq.getEventScore(i).getUid())) {
                    q.length = rq.getLengthList(i);
                    q.kill = rq.getKillList(i);
                    q.honor = new ArrayList<>(rq.getEventScore(i).getEventIdsList()); // the titles the app gave it
                }
            }
        }
        // happy mode: coin rows, one per snake, name their uids through the item rows in order
        for (int i = 0; i < rq.getCoinScoreCount() && i < rq.getItemScoresCount(); i++) {
            for (Player q : room.players) {
                if (q.uid.equals(rq.getItemScores(i).getUid())) {
                    GamePackets.robCoinScore c = rq.getCoinScore(i);
                    q.kill = rq.getKillList(i);
                    q.revive = c.getReviveCount();
                    q.netCoin = c.getNetEarning();
                    q.maxCoin = c.getCoinCount();
                    q.aliveTime = c.getSurvivalTime();
                }
            }
        }
        reported.put(room.rid, room);
    }

    /**
     * The record of room rid as a replay reads it: [LE length][pu_match][LE length][pu_action2 of every turn
     * relayed so far]; null if the relay has no such room.
     */
    public byte[] record(int rid) {
        Room room = rooms.containsKey(rid) ? rooms.get(rid) : reported.get(rid);
        if (room == null || room.match == null) return null;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        synchronized (room) {
            for (GeneratedMessageV3 packet : new GeneratedMessageV3[]{GamePackets.pu_match.newBuilder().setMatchInfo(room.match).build(),
                    GamePackets.pu_action2.newBuilder().addAllFrameCommandList(room.frames).build()}) {
                byte[] data = ProtoPacker.packUdp(packet);
                out.write(java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(data.length).array(), 0, 4);
                out.write(data, 0, data.length);
            }
        }
        return out.toByteArray();
    }

    /** The reported happy-mode result of room rid: its players, most coins won first. Null while none reported. */
    public JsonArray coinResult(int rid) {
        Room room = reported.get(rid);
        if (room == null) return null;
        JsonArray result = new JsonArray();
        room.players.stream().sorted((a, b) -> b.netCoin - a.netCoin).forEach(q -> {
            JsonObject s = new JsonObject();
            s.addProperty("uid", q.uid);
            s.addProperty("revive_num", q.revive);
            s.addProperty("happycoin_win", q.netCoin);
            s.addProperty("max_happycoin", q.maxCoin);
            s.addProperty("survival_time", q.aliveTime);
            s.addProperty("kill", q.kill);
            result.add(s);
        });
        return result;
    }

    /**
     * The reported result of room rid: per team, its players as {uid, team_id, length, kill, honor}; teams by
     * total length, longest first. Null while nobody of the room has reported.
     */
    public JsonArray teamResult(int rid) {
        Room room = reported.get(rid);
        if (room == null) return null;
        Map<Integer, JsonArray> teams = new LinkedHashMap<>();
        Map<Integer, Integer> totals = new LinkedHashMap<>();
        for (Player q : room.players) {
            JsonObject s = new JsonObject();
            s.addProperty("uid", q.uid);
            s.addProperty("team_id", q.teamId);
            s.addProperty("length", q.length);
            s.addProperty("kill", q.kill);
            JsonArray honor = new JsonArray();
            q.honor.forEach(honor::add);
            s.add("honor", honor);
            teams.computeIfAbsent(q.teamId, k -> new JsonArray()).add(s);
            totals.merge(q.teamId, q.length, Integer::sum);
        }
        JsonArray result = new JsonArray();
        totals.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> result.add(teams.get(e.getKey())));
        return result;
    }

    private void closeRoom(Room room) {
        if (room.tick != null) room.tick.cancel(false);
        rooms.remove(room.rid);
    }

    private void onTcpPacket(PacketConn conn, GeneratedMessageV3 packet) {
        String name = packet.getClass().getSimpleName();
        Player p = conn.owner instanceof Player ? (Player) conn.owner : null;
        Room room = p == null ? null : rooms.get(p.rid);
        switch (name) {
            case "rq_heartbeat":
                conn.send(GamePackets.rs_heartbeat.newBuilder().setPid(((GamePackets.rq_heartbeat) packet).getPid()).setCode(200).build());
                break;
            case "rq_bindRelay":
                bindRelay(conn, (GamePackets.rq_bindRelay) packet);
                break;
            case "rq_command": {
                GamePackets.rq_command rq = (GamePackets.rq_command) packet;
                if (room != null) {
                    addCommand(room, p, rq);
                }
                conn.send(GamePackets.rs_command.newBuilder().setPid(rq.getPid()).setCode(room != null ? 200 : 404)
                        .setDesc(room != null ? "" : "未绑定").build());
                break;
            }
            case "rq_revival": {
                GamePackets.rq_revival rq = (GamePackets.rq_revival) packet;
                if (room != null) {
                    room.addCommand("4", json("num", p.num, "l", rq.getRevivalLength()));
                }
                conn.send(GamePackets.rs_revival.newBuilder().setPid(rq.getPid()).setCode(200).build());
                break;
            }
            case "rq_exitGame": {
                GamePackets.rq_exitGame rq = (GamePackets.rq_exitGame) packet;
                if (room != null) {
                    room.addCommand("3", json("num", p.num));
                    p.finished = true;
                }
                conn.send(GamePackets.rs_exitGame.newBuilder().setPid(rq.getPid()).setCode(200).build());
                break;
            }
            case "rq_snapshot": {
                GamePackets.rq_snapshot rq = (GamePackets.rq_snapshot) packet;
                if (room != null) {
                    synchronized (room) {
                        room.snapshot = rq.getSnapshot();
                        room.snapshotTurn = rq.getActionNo();
                    }
                }
                conn.send(GamePackets.rs_snapshot.newBuilder().setPid(rq.getPid()).setCode(200).build());
                break;
            }
            case "rq_historyFrame2":
                conn.send(history(room, (GamePackets.rq_historyFrame2) packet));
                break;
            case "rq_signal": {
                GamePackets.rq_signal rq = (GamePackets.rq_signal) packet;
                if (room != null) {
                    GamePackets.pu_signal push = GamePackets.pu_signal.newBuilder().setNum(p.num).setSignal(rq.getSignal()).build();
                    for (Player other : room.players) {
                        if (other.conn != null) other.conn.send(push);
                    }
                }
                break;
            }
            case "rq_checksum":
                conn.send(GamePackets.rs_checksum.newBuilder().setPid(((GamePackets.rq_checksum) packet).getPid()).setCode(200).build());
                break;
            case "rq_revivalChecksum":
                conn.send(GamePackets.rs_revivalChecksum.newBuilder().setPid(((GamePackets.rq_revivalChecksum) packet).getPid()).setCode(200).build());
                break;
            case "rq_reportRoomState":
                conn.send(GamePackets.rs_reportRoomState.newBuilder().setPid(((GamePackets.rq_reportRoomState) packet).getPid()).setCode(200).build());
                break;
            case "rq_reportScore":
                if (p != null) p.finished = true;
                if (room != null) keepScores(room, (GamePackets.rq_reportScore) packet);
                conn.send(GamePackets.rs_reportScore.newBuilder().setPid(((GamePackets.rq_reportScore) packet).getPid()).setCode(200).build());
                if (room != null && resultReady != null) {
                    resultReady.accept(p.uid, ((GamePackets.rq_reportScore) packet).getCoinScoreCount() > 0 ? 27 : 7);
                }
                break;
            case "rq_commonMsg": {
                // in-game routed calls carry no route the stand-in keeps state for
                GamePackets.rq_commonMsg rq = (GamePackets.rq_commonMsg) packet;
                conn.send(GamePackets.rs_commonMsg.newBuilder().setPid(rq.getPid()).setCmd(rq.getCmd())
                        .setOpType(rq.getOpType()).setRoute(rq.getRoute()).setCode(200).build());
                break;
            }
            case "rq_syncTime":
            case "rq_action2":
            case "rq_udpPing":
                onUdpPacket(conn.socket.getRemoteSocketAddress(), packet);
                break;
            default:
                break;
        }
    }

    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof String) o.addProperty((String) kv[i], (String) v);
            else o.add((String) kv[i], (com.google.gson.JsonElement) v);
        }
        return o;
    }

    private static String commandJson(Map<String, JsonArray> commands) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonArray> e : commands.entrySet()) o.add(e.getKey(), e.getValue());
        return o.toString();
    }

    private void addCommand(Room room, Player p, GamePackets.rq_command rq) {
        switch (rq.getCommand()) {
            case 2: { // join: the player's snake enters with its attributes
                GamePackets.userAttribute attr = rq.getUserAttribute();
                JsonArray skinIds = new JsonArray();
                for (Integer id : attr.getSkinIdListList()) skinIds.add(id);
                JsonObject ua = json(
                        "uid", attr.getUid().isEmpty() ? p.uid : attr.getUid(),
                        "skin_id", attr.getSkinId(),
                        "skin_id_list", skinIds,
                        "team_id", attr.getTeamId(),
                        "kill_effect", attr.getKillEffect(),
                        "suit_id", attr.getSuitId(),
                        "team_broadcast_id", attr.getTeamBroadcastId(),
                        "team_bubble_id", attr.getTeamBubbleId(),
                        "show_skill", attr.getShowSkill());
                room.addCommand("2", json("num", p.num, "ua", ua));
                break;
            }
            case 4:
                room.addCommand("4", json("num", p.num, "l", rq.getRevivalLength()));
                break;
            case 5:
                room.addCommand("5", json("num", p.num));
                break;
            case 9:
                room.addCommand("9", json("num", p.num, "e", rq.getParam()));
                break;
            case 11:
                room.addCommand("11", json("num", p.num, "p", rq.getParam()));
                break;
            default:
                break;
        }
    }

    private void bindRelay(PacketConn conn, GamePackets.rq_bindRelay rq) {
        Room room = rooms.get(rq.getRid());
        Player p = null;
        // Players are numbered from 1, as the app numbers itself (GameInfo.getSelfNum).
        if (room != null && rq.getNum() >= 1 && rq.getNum() <= room.players.size()) {
            p = room.players.get(rq.getNum() - 1);
        }
        if (p == null || !p.uid.equals(rq.getUid())) {
            conn.send(GamePackets.rs_bindRelay.newBuilder().setPid(rq.getPid()).setCode(404).setDesc("房间不存在").build());
            return;
        }
        synchronized (room) {
            p.rid = room.rid;
            p.conn = conn;
            conn.owner = p;
            GamePackets.rs_bindRelay.Builder rs = GamePackets.rs_bindRelay.newBuilder()
                    .setPid(rq.getPid()).setCode(200)
                    .setPlayerUid(p.num).setPlayerSid(p.sid)
                    .setState(room.started ? 2 : 1);
            if (room.started) {
                rs.setStartInfo(room.startInfo());
            }
            conn.send(rs.build());
            if (!room.started && !room.startScheduled) {
                // a player who never binds or never syncs its clock does not hold the others back for long
                room.startScheduled = true;
                ticker.schedule(() -> start(room), START_WAIT_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** A room starts once each of its players has bound and then synced its clock, as the app does on the bind's answer. */
    private void startWhenAllSynced(Room room) {
        synchronized (room) {
            for (Player other : room.players) {
                if (other.conn == null || !other.synced) return;
            }
        }
        start(room);
    }

    /** Turns (30 s) a started room keeps running with nobody connected. */
    static final int EMPTY_CLOSE_TURNS = 30 * 1000 / TURN_TIME;

    /** Max ms a room waits for all its players to bind before it starts anyway. */
    static final int START_WAIT_MS = 5000;

    private void start(Room room) {
        synchronized (room) {
            if (room.started || !rooms.containsKey(room.rid)) return;
            room.started = true;
            room.startTime = System.currentTimeMillis() + 1000;
        }
        GamePackets.pu_start start = GamePackets.pu_start.newBuilder().setStartInfo(room.startInfo()).build();
        for (Player other : room.players) {
            if (other.conn != null) other.conn.send(start);
        }
        long delay = Math.max(0, room.startTime - System.currentTimeMillis());
        room.tick = ticker.scheduleAtFixedRate(() -> tick(room), delay, TURN_TIME, TimeUnit.MILLISECONDS);
    }

    private GamePackets.rs_historyFrame2 history(Room room, GamePackets.rq_historyFrame2 rq) {
        GamePackets.rs_historyFrame2.Builder rs = GamePackets.rs_historyFrame2.newBuilder().setPid(rq.getPid());
        if (room == null) {
            return rs.setCode(404).setDesc("未绑定").build();
        }
        synchronized (room) {
            int from = Math.max(1, rq.getStartActionNo());
            if (rq.getSnapshotNeeded() && room.snapshot != null) {
                rs.setSnapshot(room.snapshot).setActionNo(room.snapshotTurn);
                from = Math.max(from, room.snapshotTurn + 1);
            }
            for (int turn = from; turn <= room.frames.size(); turn++) {
                rs.addFrameCommandList(room.frames.get(turn - 1));
            }
        }
        return rs.setCode(200).build();
    }

    private void tick(Room room) {
        GamePackets.pu_action2 push;
        synchronized (room) {
            int turn = room.frames.size() + 1;
            BitWriter bits = new BitWriter();
            bits.write(turn, 17);
            for (Player p : room.players) {
                bits.write(p.movement, 10);
            }
            String command = room.commands.isEmpty() ? "" : commandJson(room.commands);
            room.commands.clear();
            GamePackets.frameCommand2 frame = GamePackets.frameCommand2.newBuilder()
                    .setFrame(ByteString.copyFrom(bits.toBytes())).setCommand(command).build();
            room.frames.add(frame);
            push = GamePackets.pu_action2.newBuilder().addFrameCommandList(frame).build();
            boolean anyone = false;
            for (Player p : room.players) {
                anyone |= p.conn != null;
            }
            if (anyone) {
                room.lastOccupiedTurn = turn;
            }
            // the app ends the game itself after time_limit; the relay stops a while later
            if (room.timeLimitMinutes > 0 && turn > room.timeLimitMinutes * 60 * 1000 / TURN_TIME + 200
                    || turn - room.lastOccupiedTurn > EMPTY_CLOSE_TURNS) {
                closeRoom(room);
            }
        }
        for (Player p : room.players) {
            if (p.udpAddress != null) sendUdp(p.udpAddress, push);
            if (p.conn != null) p.conn.send(push);
        }
    }

    static final class Player {
        int rid;
        int num;
        String uid;
        int sid;
        volatile PacketConn conn;
        volatile SocketAddress udpAddress;
        volatile int movement = NO_MOVEMENT;
        /** Synced its clock (rq_syncTime) after its bind. */
        volatile boolean synced;
        volatile boolean finished;
        int teamId;
        int length;
        int kill;
        int revive;
        int netCoin;
        int maxCoin;
        int aliveTime;
        List<String> honor = new ArrayList<>();
    }

    static final class Room {
        final int rid;
        final int gameMode;
        final int timeLimitMinutes;
        final List<Player> players = new ArrayList<>();
        final List<GamePackets.frameCommand2> frames = new ArrayList<>();
        /** Commands of the coming turn, by command key ("2" join, "3" exit, ...). */
        final Map<String, JsonArray> commands = new LinkedHashMap<>();
        boolean started;
        boolean startScheduled;
        int lastOccupiedTurn;
        long startTime;
        ByteString snapshot;
        int snapshotTurn;
        ScheduledFuture<?> tick;
        /** The match as the match server told its first player (the record's pu_match). */
        volatile GamePackets.matchInfo match;

        Room(int rid, int gameMode, int timeLimitMinutes) {
            this.rid = rid;
            this.gameMode = gameMode;
            this.timeLimitMinutes = timeLimitMinutes;
        }

        synchronized void addCommand(String key, JsonObject entry) {
            JsonArray list = commands.get(key);
            if (list == null) {
                list = new JsonArray();
                commands.put(key, list);
            }
            list.add(entry);
        }

        GamePackets.startInfo startInfo() {
            return GamePackets.startInfo.newBuilder().setStartTime(startTime).setTurnTime(TURN_TIME).setRenderDelay(2).build();
        }
    }

    /** MSB-first bit stream, the order ActionInfo.parseActionInfo2 reads. */
    static final class BitWriter {
        private final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        private int cur;
        private int used;

        void write(int value, int bits) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = cur << 1 | (value >> i & 1);
                if (++used == 8) {
                    out.write(cur);
                    cur = 0;
                    used = 0;
                }
            }
        }

        byte[] toBytes() {
            if (used > 0) {
                out.write(cur << (8 - used));
                cur = 0;
                used = 0;
            }
            return out.toByteArray();
        }
    }
}
