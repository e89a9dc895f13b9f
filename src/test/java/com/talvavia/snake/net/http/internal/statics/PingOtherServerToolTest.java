/*
 * Checks that processPingResult reads the loss percentage from a captured ping output for an
 * unreachable host. In that output, the statistics line carries "+2 errors" between the received
 * count and the loss.
 */
package com.talvavia.snake.net.http.internal.statics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The ping report's fields as read from the system ping's output. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PingOtherServerToolTest {

    @Test
    public void anUnreachableHostReportsItsLossWithoutTheErrorCount() {
        // From "0 received, +2 errors, 100% packet loss", the expected packet_loss is "100",
        // without the percent sign.
        Map<String, String> result = PingOtherServerTool.processPingResult(
                "PING 10.0.0.9 (10.0.0.9) 56(84) bytes of data.\n"
                        + "From 10.0.0.1 icmp_seq=1 Destination Host Unreachable\n"
                        + "From 10.0.0.1 icmp_seq=2 Destination Host Unreachable\n"
                        + "\n"
                        + "--- 10.0.0.9 ping statistics ---\n"
                        + "2 packets transmitted, 0 received, +2 errors, 100% packet loss, time 1001ms\n");
        assertEquals("100", result.get("packet_loss"));
    }
}
