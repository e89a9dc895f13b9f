package com.talvavia.snake.net;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.tcp.api.game.FrameApi;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The online flow end to end through the app's own clients, against the stand-in servers: visitor
 * login, config load, match-server connect and bind, match, relay bind, and the frames the relay
 * sends back as far as the app's action-frame parser.
 */
// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OnlineFlowTest extends TestSupport.WithServers {
    /** A plain online mode: neither team (no microphone check) nor special. */
    private static final int GAME_MODE = 1;

    /** The relay room's frames as the game hears them. */
    public static class Received extends TestSupport.Room {
        /** Turn number and first player's direction of each frame, read as they arrive (pooled). */
        final List<int[]> frames = new CopyOnWriteArrayList<>();

        @Override
        public void onGLPushAction2(List<ActionInfo> actions) {
            for (ActionInfo a : actions) {
                frames.add(new int[]{a.turnNum, a.actionArray[0]});
            }
        }
    }

    private final Received received = new Received();
    @Rule
    public final TestSupport.MatchEvents match = new TestSupport.MatchEvents();

    @Before
    public void startApp() {
        TestSupport.startNetParts();
    }

    /** Login, connect and bind, then a match as the match button asks for it; the pushed match. */
    private MatchInfo loginAndMatch() {
        TestSupport.loginVisitor();
        assertEquals(200, match.connect().code);
        return match.startMatch(RuntimeEnvironment.getApplication());
    }

    @Test
    public void configLoadsAfterVisitorLogin() throws Exception {
        TestSupport.loginVisitor();
        TestSupport.fetchConfig();
        assertTrue(ConfigManager.getInstance().getConfigContent().contains("product_config"));
    }

    @Test
    public void matchPushesTheRelayRoom() throws Exception {
        MatchInfo info = loginAndMatch();

        assertEquals(servers.relay.getHost(), info.host);
        assertEquals(servers.relay.getPort(), info.tcp_port);
        assertEquals(GAME_MODE, info.game_mode);
    }

    @Test
    public void relayFramesBringOurMovementBackToTheActionParser() throws Exception {
        match.joinRoom(loginAndMatch(), received);

        // direction 90, no speed-up, sent each turn over UDP as the game loop does
        TestSupport.await("our movement in the frames of turn 3", 20000, () -> {
            FrameApi.sendAction2(1, 90 << 1, 0);
            return received.frames.stream().anyMatch(f -> f[0] >= 3 && f[1] == 90);
        });
        assertEquals("frames start at turn 1", 1, received.frames.get(0)[0]);
    }
}
