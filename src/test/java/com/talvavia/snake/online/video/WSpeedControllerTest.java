/*
 * Tests for WSpeedController's replay of a record file. Each test writes the file into a temporary
 * folder and starts the controller on it. It then watches what comes out through a
 * TransmitCallback registered on TransmitManager: match pushes collect in matches, and the turn
 * number of each delivered action collects in turns. setUp registers that callback and sets the
 * turn time before it creates the controller, and tearDown releases all of them again. Delivery
 * happens on other threads, so the tests poll with waitFor or flush a thread with a posted
 * countdown.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.TestSupport;

import android.os.Looper;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.GameSurfaceHolder;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.callback.TransmitCallback;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;

import com.talvavia.stubserver.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Replaying a recorded match: the downloaded record file ([LE length][pu_match][LE length][pu_action2]) is read on
 * the replay thread, its match push is played as the relay would, and its frames go out one per turn to the
 * match's GL thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WSpeedControllerTest {
    /**
     * One set of stub servers is shared by every test in the class: it is started once before the
     * first test and stopped after the last.
     */
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(0, 0, 0);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }
    /**
     * Each test gets a fresh folder that is deleted afterwards, so recordFile can always create
     * record.dat.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Synchronized because onGLPushAction2 may add from another thread while waitFor reads the
     * size on the test thread.
     */
    private final List<Integer> turns = Collections.synchronizedList(new ArrayList<>());
    private final List<MatchInfo> matches = new ArrayList<>();
    private OSnakeSurfaceView view;
    private WSpeedController controller;

    @Before
    public void setUp() {
        TestSupport.afterPermission(); // the start's step after the permission page: APM
        view = new OSnakeSurfaceView(RuntimeEnvironment.getApplication());
        GameSurfaceHolder holder = TestSupport.surfaceOf(view);
        TransmitManager.getInstance().initGLMessageHandler(holder, new TransmitCallback() {
            @Override
            public void onMainMatchPush(MatchInfo info) {
                matches.add(info);
            }

            @Override
            public void onGLPushAction2(List<ActionInfo> actions) {
                for (ActionInfo a : actions) {
                    turns.add(a.turnNum);
                }
            }
        });
        // GameStatus.gameInfo is static, process-wide state, so the turn time is set again in
        // every test before the controller exists.
        GameStatus.gameInfo.turn_time = 10;
        controller = new WSpeedController();
    }

    @After
    public void tearDown() {
        TestSupport.forgetAppStart();
        controller.release();
        TransmitManager.getInstance().clear();
        view.onPause();
    }

    /**
     * Writes one record as a 4-byte little-endian length followed by the packed bytes. For
     * example, a 20-byte packet becomes 14 00 00 00 and then its 20 bytes.
     */
    private static void record(ByteArrayOutputStream out, GeneratedMessageV3 packet) throws Exception {
        byte[] data = ProtoPacker.packUdp(packet);
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).array());
        out.write(data);
    }

    /**
     * Builds a record file with one pu_match record (rid 8123, mode 5, seed 77) and then one
     * pu_action2 record holding a frameCommand2 per turn, in argument order.
     */
    private File recordFile(int... frameTurns) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        record(out, GamePackets.pu_match.newBuilder().setMatchInfo(GamePackets.matchInfo.newBuilder()
                .setRid(8123).setGameMode(5).setSeed(77)).build());
        GamePackets.pu_action2.Builder frames = GamePackets.pu_action2.newBuilder();
        // Bits 16 to 9 of the turn go in the first byte, bits 8 to 1 in the second, and bit 0 in
        // the top bit of the third. So 300 gives 00 96 00 00 and 3 gives 00 01 80 00.
        for (int turn : frameTurns) {
            // a 17-bit turn number and one snake's move
            byte[] f = {(byte) (turn >> 9), (byte) (turn >> 1), (byte) ((turn & 1) << 7), 0};
            frames.addFrameCommandList(GamePackets.frameCommand2.newBuilder().setFrame(ByteString.copyFrom(f)));
        }
        record(out, frames.build());
        // TemporaryFolder.newFile fails if the name already exists, so recordFile can be called
        // only once per test.
        File file = dir.newFile("record.dat");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
        }
        return file;
    }

    /**
     * Polls for up to 30 seconds. Each round advances the main looper by 20 ms of its clock and
     * sleeps 20 ms of real time so the other threads can run. On timeout it returns quietly, and
     * the assertions that follow report the failure.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aRecordedMatchIsPlayedTurnByTurn() throws Exception {
        controller.start(recordFile(1, 2, 3, 300).getAbsolutePath());
        waitFor(() -> !matches.isEmpty());
        assertEquals(1, matches.size());
        assertEquals(8123, matches.get(0).rid);
        assertEquals(5, matches.get(0).game_mode);

        // Only the match push is awaited before frames are started. All four frames must then
        // arrive, in file order.
        controller.startAfter_pu_start();
        waitFor(() -> turns.size() == 4);
        assertEquals(Arrays.asList(1, 2, 3, 300), turns);
        // The end turn is the last frame's turn, 300, and once all four frames have gone out no
        // frame is left.
        assertEquals(300, GameStatus.gameInfo.gameEndTurnNum);
        assertFalse(controller.connectSocket.isHasMoreFrame());
    }

    @Test
    public void aCutOffRecordPlaysNothing() throws Exception {
        File full = recordFile(1, 2, 3);
        byte[] all = java.nio.file.Files.readAllBytes(full.toPath());
        // Dropping the last 3 bytes leaves the second record shorter than its length prefix says,
        // while the first record stays whole.
        java.nio.file.Files.write(full.toPath(), Arrays.copyOf(all, all.length - 3));

        controller.start(full.getAbsolutePath());
        waitFor(() -> !matches.isEmpty()); // the whole first record is still played
        // The countdown is posted to the same socket after the frame request, so once it has run,
        // the request has been handled.
        controller.connectSocket.re_rq_frame(5);
        CountDownLatch replayed = new CountDownLatch(1);
        controller.connectSocket.post(replayed::countDown);
        assertTrue(replayed.await(30, TimeUnit.SECONDS));
        // In the same way, a no-op queued on the view's GL thread flushes anything already queued
        // there. An empty turns list afterwards therefore means no frame was sent.
        CountDownLatch gl = new CountDownLatch(1);
        view.queueEvent(gl::countDown);
        assertTrue(gl.await(30, TimeUnit.SECONDS));
        assertTrue(turns.isEmpty());
        assertFalse(controller.connectSocket.isHasMoreFrame());
    }
}
