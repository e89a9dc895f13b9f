package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.TestSupport;
import com.google.protobuf.ByteString;
import com.talvavia.snake.net.tcp.base.PacketHandler;
import com.talvavia.snake.net.tcp.packet.GamePackets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * One relay frame (frameCommand2) as PacketHandler reads it: the packed moves of every snake and the JSON
 * command of revives, joins and exits.
 */
@RunWith(RobolectricTestRunner.class)
// Frame decoding only; the app's start is not part of it.
@Config(application = android.app.Application.class)
public class ActionInfoTest {

    private static ActionInfo read(byte[] frame, String command) {
        return new PacketHandler().parsePushEvent2(GamePackets.frameCommand2.newBuilder()
                .setFrame(ByteString.copyFrom(frame)).setCommand(command).build());
    }

    @Test
    public void everySnakesMoveIsReadFromThePackedFrame() {
        // Eight snakes put each move at every bit offset a byte can have; turn 70001 needs all 17 bits.
        int[] degrees = {0, 511, 300, 77, 256, 1, 359, 180};
        int[] speeds = {1, 0, 1, 1, 0, 1, 0, 1};
        ActionInfo info = read(TestSupport.relayFrame(70001, degrees, speeds), "");
        assertEquals(70001, info.turnNum);
        for (int i = 0; i < degrees.length; i++) {
            assertEquals("direction of snake " + i, degrees[i], info.actionArray[i]);
            assertEquals("speed of snake " + i, speeds[i], info.speedArray[i]);
        }

        // A frame of more snakes than the first array holds.
        int[] many = new int[25];
        int[] fast = new int[25];
        for (int i = 0; i < 25; i++) {
            many[i] = i * 20 + 3;
            fast[i] = i % 2;
        }
        ActionInfo big = read(TestSupport.relayFrame(5, many, fast), "");
        for (int i = 0; i < 25; i++) {
            assertEquals(many[i], big.actionArray[i]);
            assertEquals(fast[i], big.speedArray[i]);
        }
    }

    @Test
    public void theFramesCommandCarriesRevivesJoinsAndExits() {
        ActionInfo info = read(TestSupport.relayFrame(9, new int[]{10}, new int[]{0}),
                "{\"4\":[{\"num\":2,\"l\":30},{\"num\":5,\"l\":12}],"
                        + "\"2\":[{\"num\":7,\"ua\":{\"uid\":\"u7\",\"skin_id\":1003,\"team_id\":2}}],"
                        + "\"3\":[{\"num\":4},{\"num\":6}],\"5\":[{\"num\":1}]}");
        assertArrayEquals(new int[]{2, 5}, info.reviveIndexArray);
        assertArrayEquals(new int[]{30, 12}, info.reviveLengthArray);
        assertEquals(1, info.joinArray.size());
        assertEquals(7, info.joinArray.get(0).num);
        assertEquals("u7", info.joinArray.get(0).uid);
        assertEquals(2, info.joinArray.get(0).team_id);
        assertArrayEquals(new int[]{4, 6}, info.exitArray);
        assertArrayEquals(new int[]{1}, info.shieldIndexArray);

        // A broken command leaves the moves read.
        ActionInfo broken = read(TestSupport.relayFrame(10, new int[]{200}, new int[]{1}), "{\"2\":[{\"num\":");
        assertEquals(10, broken.turnNum);
        assertEquals(200, broken.actionArray[0]);
    }
}
