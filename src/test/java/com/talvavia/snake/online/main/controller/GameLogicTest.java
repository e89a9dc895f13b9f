package com.talvavia.snake.online.main.controller;

import com.talvavia.snake.TestSupport;
import com.google.protobuf.ByteString;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.net.tcp.base.PacketHandler;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.GameSurfaceHolder;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The relay's frame pushes as the app takes them: pu_action2 bytes are unpacked, handed by PacketHandler to
 * TransmitManager, run on the GL thread of the match's surface view and ordered by GameLogic.
 */
@RunWith(RobolectricTestRunner.class)
// The relay frame path only; the app's start is not part of it.
@Config(application = android.app.Application.class)
public class GameLogicTest {
    private OSnakeSurfaceView view;
    private GameLogic logic;
    private final PacketHandler handler = new PacketHandler();

    @Before
    public void setUp() {
        // as SkAppInit does first: the app's helpers (LoginHelper's store, read for our player number) need it
        UtilConfig.initUtilConfig(RuntimeEnvironment.getApplication(), false);
        GameStatus.connect_type = GameStatus.CONNECT_TYPE_NORMAL;
        view = new OSnakeSurfaceView(RuntimeEnvironment.getApplication());
        GameSurfaceHolder holder = TestSupport.surfaceOf(view);
        logic = new GameLogic(holder);
        TransmitManager.getInstance().initGLMessageHandler(holder, new EventCenter(logic));
    }

    @After
    public void tearDown() {
        TransmitManager.getInstance().clear();
        GameStatus.connect_type = GameStatus.CONNECT_TYPE_NORMAL;
        view.onPause();
    }

    /** One relay push of frames with these turn numbers (each frame: two snakes' moves). */
    private void push(int... turns) throws Exception {
        GamePackets.pu_action2.Builder b = GamePackets.pu_action2.newBuilder();
        for (int turn : turns) {
            b.addFrameCommandList(GamePackets.frameCommand2.newBuilder()
                    .setFrame(ByteString.copyFrom(TestSupport.relayFrame(turn, new int[]{90, 270}, new int[]{0, 1}))));
        }
        handler.pu_action2(ProtoPacker.unpackGame(ProtoPacker.packUdp(b.build())));
        CountDownLatch glDone = new CountDownLatch(1);
        view.queueEvent(glDone::countDown);
        assertTrue("the GL thread ran the push", glDone.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void relayFramesAreTakenInTurnOrder() throws Exception {
        push(1, 2);
        assertEquals(2, logic.lastValidReceiveTurnNum);

        push(4, 5); // turn 3 is missing: both wait
        assertEquals(2, logic.lastValidReceiveTurnNum);

        push(3); // the gap closes and the waiting turns follow
        assertEquals(5, logic.lastValidReceiveTurnNum);
    }

    @Test
    public void repeatedAndOldFramesAreDropped() throws Exception {
        push(1, 2, 3);
        push(2, 3); // a resent batch
        push(1);
        assertEquals(3, logic.lastValidReceiveTurnNum);
        push(3, 4); // its new turn still counts
        assertEquals(4, logic.lastValidReceiveTurnNum);
        push();
        assertEquals(4, logic.lastValidReceiveTurnNum);
    }

    @Test
    public void framesWaitWhileAMatchIsResumed() throws Exception {
        GameStatus.connect_type = GameStatus.CONNECT_TYPE_RESUME;
        push(1, 2, 3);
        assertEquals(0, logic.lastValidReceiveTurnNum);
    }

    @Test
    public void framesAfterTheMatchViewIsGoneAreNotTaken() throws Exception {
        TransmitManager.getInstance().clear();
        push(1);
        assertEquals(0, logic.lastValidReceiveTurnNum);
        TransmitManager.getInstance().initGLMessageHandler(null, null); // balances tearDown's clear
    }
}
