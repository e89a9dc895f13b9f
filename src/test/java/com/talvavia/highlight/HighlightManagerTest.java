package com.talvavia.highlight;

import com.google.gson.JsonObject;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.module.homev2.HomeMainControllerTest;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/**
 * Highlight recording, which the server's config turns on (client_config.huawei_highlight): once the player has
 * logged in at home, the replay SDK logs the player in at its service and reports its start (event 10001).
 * Screen capture and encoding need a device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HighlightManagerTest extends TestSupport.WithServersFreshStart {

    @Test
    public void afterTheLoginAtHomeTheReplaySdkLogsThePlayerIn() throws Exception {
        HomeMainControllerTest.startHome("{}");
        TestSupport.await("the replay SDK's start reported", 30000, () -> servers.replay.events.stream()
                .anyMatch(e -> e.get("eventId").getAsInt() == 10001));

        assertEquals(LoginHelper.getUid(), servers.replay.logins.get(servers.replay.logins.size() - 1));
        JsonObject started = servers.replay.events.stream().filter(e -> e.get("eventId").getAsInt() == 10001).findFirst().get();
        assertEquals("the login succeeded", 0, started.get("resultCode").getAsInt());
    }
}
