package com.talvavia.snake.net;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.api.LoginApi;
import com.talvavia.snake.net.http.handler.config.ConfigHandler;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.net.tcp.api.game.FrameApi;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.net.tcp.socket.RelayConnector;
import com.talvavia.snake.online.eventbus.entity.ActionInfo;
import com.talvavia.snake.online.eventbus.entity.MSBindInfo;
import com.talvavia.snake.online.eventbus.entity.MatchInfo;
import com.talvavia.snake.online.eventbus.entity.RelayBindInfo;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.GameSurfaceHolder;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.callback.TransmitCallback;
import com.talvavia.snake.online.main.controller.callback.TransmitManager;
import com.talvavia.snake.store.model.repo.StoreVipInfoRepo;
import com.talvavia.stubserver.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
public class OnlineFlowTest {
    /** A plain online mode: neither team (no microphone check) nor special. */
    private static final int GAME_MODE = 1;

    private static StubServers servers;

    /** What the app hands on from the servers: its EventBus events and the game's transmit callbacks. */
    public static class Received extends TransmitCallback {
        final List<MSBindInfo> binds = new CopyOnWriteArrayList<>();
        final List<MatchInfo> matches = new CopyOnWriteArrayList<>();
        final List<RelayBindInfo> relayBinds = new CopyOnWriteArrayList<>();
        /** Turn number and first player's direction of each frame, read as they arrive (pooled). */
        final List<int[]> frames = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onBind(MSBindInfo info) {
            binds.add(info);
        }

        @Subscribe
        public void onMatch(MatchInfo info) {
            matches.add(info);
        }

        @Override
        public void onMainBindRelay(RelayBindInfo info) {
            relayBinds.add(info);
        }

        @Override
        public void onGLPushAction2(List<ActionInfo> actions) {
            for (ActionInfo a : actions) {
                frames.add(new int[]{a.turnNum, a.actionArray[0]});
            }
        }
    }

    private final Received received = new Received();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = TestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void startApp() {
        TestSupport.startNetParts();
        // the main process's start registers the repo the login handler asks for (SkMainApp.registerFetcher)
        FetcherRegistry.registerFetcher(StoreVipInfoRepo.class, new SingletonFetcher<StoreVipInfoRepo>() {
            @Override
            public StoreVipInfoRepo createFetcher() {
                return new StoreVipInfoRepo();
            }
        });
        EventBus.getDefault().register(received);
    }

    @After
    public void leave() {
        EventBus.getDefault().unregister(received);
        TransmitManager.getInstance().clear();
        GameConnect.disconnect();
    }

    private static void visitorLogin() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        LoginApi.doVisitorLogin(new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                result.set("ok");
            }

            @Override
            public void onFail(String errorMsg) {
                result.set("failed: " + errorMsg);
            }
        });
        TestSupport.await("visitor login", 10000, () -> result.get() != null);
        assertEquals("ok", result.get());
    }

    /** Login, connect and bind, then a match as the match button asks for it; the pushed match. */
    private MatchInfo match() throws InterruptedException {
        visitorLogin();
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 15000, () -> !received.binds.isEmpty());
        assertEquals(200, received.binds.get(0).code);
        AtomicReference<Object> error = new AtomicReference<>();
        MatchApi.startMatch(RuntimeEnvironment.getApplication(), 0, GAME_MODE, error::set);
        TestSupport.await("pu_match", 10000, () -> !received.matches.isEmpty() || error.get() != null);
        assertNull(error.get());
        return received.matches.get(0);
    }

    @Test
    public void configLoadsAfterVisitorLogin() throws Exception {
        visitorLogin();
        AtomicReference<String> result = new AtomicReference<>();
        HttpUtil.getConfigAndroid(new ConfigHandler.ConfigCallback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFail(String msg) {
                result.compareAndSet(null, "failed: " + msg);
            }

            @Override
            public void onFailWithType(int type, int httpCode, int serverCode) {
                result.compareAndSet(null, "failed: type " + type + " http " + httpCode + " server " + serverCode);
            }
        });
        TestSupport.await("config", 10000, () -> result.get() != null);

        assertEquals("ok", result.get());
        assertTrue(ConfigManager.getInstance().getConfigContent().contains("product_config"));
    }

    @Test
    public void matchPushesTheRelayRoom() throws Exception {
        MatchInfo info = match();

        assertEquals(servers.relay.getHost(), info.host);
        assertEquals(servers.relay.getPort(), info.tcp_port);
        assertEquals(GAME_MODE, info.game_mode);
    }

    @Test
    public void relayFramesBringOurMovementBackToTheActionParser() throws Exception {
        MatchInfo info = match();
        // what the game screen does with a match: keep it, open its surface, connect to the relay
        GameStatus.gameInfo.initByMatchEvent(info);
        TransmitManager.getInstance().initGLMessageHandler(new InlineSurface(), received);
        RelayConnector.getInstance().restartConnect();
        TestSupport.await("rs_bindRelay", 10000, () -> !received.relayBinds.isEmpty());
        RelayBindInfo bind = received.relayBinds.get(0);
        assertEquals(bind.desc, 200, bind.code);
        GameStatus.gameInfo.initByBindRelayEvent(bind);

        // direction 90, no speed-up, sent each turn over UDP as the game loop does
        TestSupport.await("our movement in the frames of turn 3", 10000, () -> {
            FrameApi.sendAction2(1, 90 << 1, 0);
            return received.frames.stream().anyMatch(f -> f[0] >= 3 && f[1] == 90);
        });
        assertEquals("frames start at turn 1", 1, received.frames.get(0)[0]);
    }

    /** The game's surface, whose GL queue runs each task at once (there is no GL thread here). */
    private static class InlineSurface implements GameSurfaceHolder {
        private final OSnakeSurfaceView view = new OSnakeSurfaceView(RuntimeEnvironment.getApplication()) {
            @Override
            public void queueEvent(Runnable r) {
                r.run();
            }
        };

        @Override
        public void onCreateSurfaceView(GameLogic gameLogic) {
        }

        @Override
        public void onDestroySurfaceView() {
        }

        @Override
        public OSnakeSurfaceView getSnakeSurfaceView() {
            return view;
        }
    }
}
