package com.talvavia.snake.net.tcp.api.game;

import com.talvavia.snake.TestSupport;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.SocketServerManager;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.MatchApi;
import com.talvavia.snake.net.tcp.packet.GamePackets;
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
import static org.junit.Assert.assertTrue;

/** In-game commands sent to the relay (shield, revive) and their return in the room's frames. */
// the whole app start runs once per JVM; TestSupport.startNetParts wires the network layer
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameCmdApiTest {
    private static StubServers servers;
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /** "5:<indices>" for shields and "4:<lengths>" for revivals, copied from each frame as it arrives (pooled). */
    private final List<String> commands = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = TestSupport.startServers();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Subscribe
    public void onEvent(MSBindInfo info) {
        events.add(info);
    }

    @Subscribe
    public void onEvent(MatchInfo info) {
        events.add(info);
    }

    /** Logged in, matched and bound to the relay room as the game screen does it. */
    @Before
    public void inRoom() {
        TestSupport.startNetParts();
        // the main process's start registers the repo the login handler asks for (SkMainApp.registerFetcher)
        FetcherRegistry.registerFetcher(StoreVipInfoRepo.class, new SingletonFetcher<StoreVipInfoRepo>() {
            @Override
            public StoreVipInfoRepo createFetcher() {
                return new StoreVipInfoRepo();
            }
        });
        EventBus.getDefault().register(this);
        TestSupport.loginVisitor();
        SocketServerManager.getInstance().connect();
        TestSupport.await("rs_bindMatch", 15000, () -> events.stream().anyMatch(e -> e instanceof MSBindInfo));
        MatchApi.startMatch(RuntimeEnvironment.getApplication(), 0, 1, e -> events.add("match failed " + e));
        TestSupport.await("pu_match", 10000, () -> events.stream().anyMatch(e -> e instanceof MatchInfo));
        MatchInfo match = (MatchInfo) events.stream().filter(e -> e instanceof MatchInfo).findFirst().get();
        GameStatus.gameInfo.initByMatchEvent(match);
        AtomicReference<RelayBindInfo> bind = new AtomicReference<>();
        OSnakeSurfaceView view = new OSnakeSurfaceView(RuntimeEnvironment.getApplication()) {
            @Override
            public void queueEvent(Runnable r) {
                r.run(); // no GL thread here
            }
        };
        TransmitManager.getInstance().initGLMessageHandler(new GameSurfaceHolder() {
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
        }, new TransmitCallback() {
            @Override
            public void onMainBindRelay(RelayBindInfo info) {
                bind.set(info);
            }

            @Override
            public void onGLPushAction2(List<ActionInfo> actions) {
                for (ActionInfo a : actions) {
                    if (a.shieldIndexArray != null) commands.add("5:" + java.util.Arrays.toString(a.shieldIndexArray));
                    if (a.reviveLengthArray != null) commands.add("4:" + java.util.Arrays.toString(a.reviveLengthArray));
                }
            }
        });
        RelayConnector.getInstance().restartConnect();
        TestSupport.await("rs_bindRelay", 10000, () -> bind.get() != null);
        assertEquals(200, bind.get().code);
        GameStatus.gameInfo.initByBindRelayEvent(bind.get());
    }

    @After
    public void leave() {
        EventBus.getDefault().unregister(this);
        TransmitManager.getInstance().clear();
        GameConnect.disconnect();
    }

    private static PidHandler.Callback<GamePackets.rs_command> into(AtomicReference<Object> result) {
        return new PidHandler.Callback<GamePackets.rs_command>() {
            @Override
            public void onFail(TCPError error) {
                result.set(error);
            }

            @Override
            public void onSuccess(GamePackets.rs_command rs) {
                result.set(rs);
            }
        };
    }

    @Test
    public void aShieldAndARevivalComeBackInTheRoomsFrames() {
        AtomicReference<Object> shield = new AtomicReference<>();
        GameCmdApi.useShield(into(shield));
        TestSupport.await("a frame with the shield", 10000, () -> {
            FrameApi.sendAction2(1, 90 << 1, 0); // the game loop's movement keeps the frames coming
            return commands.stream().anyMatch(c -> c.startsWith("5:"));
        });
        assertTrue("rs_command: " + shield.get(), shield.get() instanceof GamePackets.rs_command);

        AtomicReference<Object> revive = new AtomicReference<>();
        GameCmdApi.reviveGame(321, into(revive));
        TestSupport.await("a frame with the revival", 10000, () -> {
            FrameApi.sendAction2(1, 90 << 1, 0);
            return commands.contains("4:[321]");
        });
        assertTrue("rs_command: " + revive.get(), revive.get() instanceof GamePackets.rs_command);
    }
}
