/*
 * Writes a replay record that holds only its match packet and a frames length with nothing after
 * it, then checks that the replay socket reports turn 0 as its last turn. The socket's thread is
 * started and awaited before the file is loaded. The last turn is read through post so it runs on
 * that thread. Latches bound each wait to 30 s, and release stops the socket at the end.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.net.tcp.base.ProtoPacker;
import com.talvavia.snake.net.tcp.packet.GamePackets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// reads a record file on its own thread; nothing of the app's start is needed
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WConnectSocketTest {
    /**
     * Removed after the test, together with the record file inside it.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aRecordCutOffBeforeItsFramesEndsAtTurnZero() throws Exception {
        // [LE length][pu_match] and the frames' length with no frames after it
        byte[] match = ProtoPacker.packUdp(GamePackets.pu_match.newBuilder()
                .setMatchInfo(GamePackets.matchInfo.newBuilder().setRid(7)).build());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each part is preceded by a four-byte little-endian length; this one is the packed
        // match's size.
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(match.length).array());
        out.write(match);
        // Declares 40 bytes of frames, but the file ends right after this field.
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(40).array());
        File file = dir.newFile("record.dat");
        Files.write(file.toPath(), out.toByteArray());

        WConnectSocket socket = new WConnectSocket();
        CountDownLatch started = new CountDownLatch(1);
        socket.start(started::countDown);
        // Loading waits until the socket's thread has run its start callback.
        assertTrue(started.await(30, TimeUnit.SECONDS));
        socket.loadFrameFile(file.getAbsolutePath());
        AtomicInteger last = new AtomicInteger(-1);
        CountDownLatch read = new CountDownLatch(1);
        // as WSpeedController.startAfter_pu_start reads the end turn on the replay thread
        socket.post(() -> {
            last.set(socket.getLastTurnNum());
            read.countDown();
        });
        assertTrue("the replay thread read the end turn", read.await(30, TimeUnit.SECONDS));
        // The cut-off record yields 0, not the -1 the holder started with.
        assertEquals(0, last.get());
        socket.release();
    }
}
