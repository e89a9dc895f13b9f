package com.talvavia.snake.online.main.controller;

import com.talvavia.snake.TestSupport;

import android.os.Looper;

import com.talvavia.snake.net.tcp.base.PacketHandler;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;

import com.talvavia.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The relay's answer to the bind (rs_bindRelay) decides how the app enters a match: a refused bind, a match that has
 * ended or a mode the app doesn't play natively is not entered (entering normally and catching up a running match:
 * OSignalBtViewTest, RecoverMatchTest).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventCenterTest {
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(0, 0, 0);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void setUp() {
        TestSupport.afterPermission(); // the start's step after the permission page: APM
        GameStatus.reset();
        GameStatus.connect_type = GameStatus.CONNECT_TYPE_NORMAL;
        GameStatus.isGaming = false;
        GameStatus.gameInfo.game_mode = 5;
        TransmitManager.getInstance().initGLMessageHandler(null, new EventCenter(new GameLogic(null)));
    }

    @After
    public void tearDown() {
        TestSupport.forgetAppStart();
        TransmitManager.getInstance().clear();
        GameStatus.connect_type = GameStatus.CONNECT_TYPE_NORMAL;
        GameStatus.isGaming = false;
    }

    private static void bindReply(int code, int state) {
        GamePackets.rs_bindRelay reply = GamePackets.rs_bindRelay.newBuilder().setCode(code).setState(state)
                .setStartInfo(GamePackets.startInfo.newBuilder().setTurnTime(55).setRenderDelay(2)
                        .setStartTime(1_700_000_000_000L))
                .build();
        new PacketHandler().rs_bindRelay(ProtoPacker.unpackGame(ProtoPacker.packUdp(reply)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The relay's answer to a clock sync the app sent at clientTime, with the server's clock at serverTime. */
    private static void syncReply(long clientTime, long serverTime) {
        GamePackets.rs_syncTime reply = GamePackets.rs_syncTime.newBuilder().setCode(200)
                .setClientTime(clientTime).setServerTime(serverTime).build();
        new PacketHandler().rs_syncTime(ProtoPacker.unpackGame(ProtoPacker.packUdp(reply)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theClockOffsetIsTakenFromTheFastestSyncAnswer() {
        long now = System.currentTimeMillis();
        syncReply(now - 2000, now - 1000 - 60_000); // 2 s round trip, server 60 s behind
        syncReply(now - 100, now - 50 - 10_000); // 0.1 s round trip, server 10 s behind
        syncReply(now - 1000, now - 500 - 30_000); // 1 s round trip: slower than the best, not taken
        long offset = GameStatus.getDiffCSTime();
        assertTrue("offset " + offset, Math.abs(offset - 10_000) < 1000);
    }

    @Test
    public void aRefusedBindOrAnEndedMatchIsNotEntered() {
        bindReply(403, 1);
        assertFalse(GameStatus.isGaming);
        assertEquals("the game state is reset", 50, GameStatus.gameInfo.turn_time);

        GameStatus.gameInfo.game_mode = 5;
        bindReply(200, 3);
        assertFalse(GameStatus.isGaming);
        assertEquals(GameStatus.CONNECT_TYPE_NORMAL, GameStatus.connect_type);

        GameStatus.gameInfo.game_mode = 18; // not a native match
        bindReply(200, 1);
        assertFalse(GameStatus.isGaming);
    }
}
